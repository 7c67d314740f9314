package app.widget.popup.base.dialog.permission

import android.animation.AnimatorSet
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.dialog.BaseDialog
import com.bc.calendar.qutong.R

/**
 * Tells why a permission is asked for while the system prompt shows; the request code names it
 * (1 camera, 2 storage, 3 location, 4 storage and system settings).
 */
class PermissionRequestDialog(activity: FragmentActivity, private val requestCode: Int) : BaseDialog(activity) {

    override fun getLayoutResId() = R.layout.dialog_permission_request

    override fun getShowAnimator(): AnimatorSet? = null

    override fun getDismissAnimator(): AnimatorSet? = null

    /**
     * No dimming while it shows alongside the system prompt.
     */
    override fun getDimAmount() = 0f

    override fun setupViews() {
        // Codes 2, 4 and any other code get the storage text.
        findViewById<TextView>(R.id.tv_content).text = when (requestCode) {
            1 -> "相机权限：用于拍摄衣物照片"
            3 -> "位置权限：用于定位当前城市"
            else -> "存储权限：用于读取和保存图片"
        }
    }
}
