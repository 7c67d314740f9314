/*
 * Shows a dimmed hint dialog telling the user where in system settings to grant a missing
 * permission, with the wording picked by tipType. The overrides hand BaseDialog its dim amount,
 * layout id, null animators and view setup. One button opens this app's details page in system
 * settings and the other only dismisses; both close the dialog. The context must be an Activity,
 * because setupViews and onSettingsClick both cast it.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.bc.calendar.qutong.R

import app.util.storage.bindView

/**
 * 定制化权限提示弹窗
 *
 * @property tipType Int 类型，取值：1 - 相机，2 - 存储，3 - 位置，4 - 存储和修改系统设置
 */
class PermissionTipDialog(context: Context, private var tipType: Int) :
    BaseDialog(context) {

    /**
     * Kept nullable, but every use casts it to Activity, so a non-Activity context fails with
     * ClassCastException on setup or on the settings tap.
     */
    private var context: Context? = context
    // 布局资源 id
    private val layoutId: Int = 2131493063
    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getLayoutResId(): Int {
        return layoutId
    }

    override fun getDismissAnimator(): Nothing? {
        return null
    }

    override fun getShowAnimator(): Nothing? {
        return null
    }

    @SuppressLint("SetTextI18n")
    override fun setupViews() {
        val container = findViewById<FrameLayout>(R.id.fl_container)
        bindView(context as Activity, container)
        // The app's display name fills the 【$name】 step of each settings path.
        val name = context?.resources?.getString(R.string.app_name)
        // Only tipType 1 to 4 set text; any other value leaves the title and content as the layout
        // defines them.
        if (tipType == 1) {
            val title = findViewById<TextView>(R.id.permission_tip_wm_title)
            title.text = "温馨提示"
            val content = findViewById<TextView>(R.id.permission_tip_wm_content)
            content.text = "在【设置】>【应用程序】>【$name】>【权限】>【相机】中启用照相机"
        } else if (tipType == 2) {
            val title = findViewById<TextView>(R.id.permission_tip_wm_title)
            title.text = "温馨提示"
            val content = findViewById<TextView>(R.id.permission_tip_wm_content)
            content.text = "在【设置】>【应用程序】>【$name】>【权限】>【存储】中启用照片存储权限"
        } else if (tipType == 3) {
            val title = findViewById<TextView>(R.id.permission_tip_wm_title)
            title.text = "温馨提示"
            val content = findViewById<TextView>(R.id.permission_tip_wm_content)
            content.text = "在【设置】>【应用程序】>【$name】>【权限】>【位置】中启用位置权限"
        } else if (tipType == 4) {
            val title = findViewById<TextView>(R.id.permission_tip_wm_title)
            title.text = "温馨提示"
            val content = findViewById<TextView>(R.id.permission_tip_wm_content)
            content.text = "在【设置】>【应用程序】>【$name】>【权限】>启用存储权限和修改系统设置权限"

        }
        // 设置按钮点击事件
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener { v ->
            onSettingsClick(
                this,
                v
            )
        }
        findViewById<TextView>(R.id.bt_quit).setOnClickListener { v ->
            onCancelClick(
                this,
                v
            )
        }
    }

    companion object {
        /**
         * 取消按钮
         *
         * @param dialog PermissionTipDialog
         * @param view View
         */
        fun onCancelClick(dialog: PermissionTipDialog, view: View?) {
            // The view argument is unused; tapping only closes the dialog.
            dialog.dismiss()
        }

        /**
         * 鉴权弹窗 - 设置，跳转到系统设置页面
         *
         * @param dialog PermissionTipDialog
         * @param view View?
         */
        fun onSettingsClick(dialog: PermissionTipDialog, view: View?) {
            // With a "package:<packageName>" URI this action opens the details page of this app
            // rather than the general settings list.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", (dialog.context as Activity).packageName, null)
            ((dialog.context as Activity)).startActivity(intent)
            // Dismissed after startActivity, so the hint is gone when the user comes back from
            // settings.
            dialog.dismiss()
        }
    }
}
