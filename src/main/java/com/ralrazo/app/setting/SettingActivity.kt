/*
 * Builds the settings screen and wires each row to a click handler that, for most rows, first logs
 * an analytics event and then runs its action inside runAfterCheck, which opens an agreement page,
 * another activity or a dialog. The update row sends a remote config request in a coroutine held
 * in versionJob, parses the returned JSON with Gson and then shows an UpdateDialog or a toast. The
 * delete-account and revoke-consent rows go through dialogs that are created once and reused; on
 * confirm they post exitRunnable on mainHandler with a 3000 ms delay, and the runnable clears
 * stored values and exits the app. onDestroy drops pending posts and cancels versionJob, so
 * neither a delayed exit nor a running check outlives the screen.
 */
package com.ralrazo.app.setting

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.bc.calendar.qutong.R
import com.ralrazo.app.base.BaseActivity
import com.google.gson.Gson
import com.app.model.ConfigInfoRequest
import com.elsatix.hjjjnm.ffvcvb.FeedbackActivity
import com.remote.bean.VersionConfig
import com.umeng.analytics.MobclickAgent
import app.util.storage.AgreementStore
import app.common.util.AppManager
import app.location.util.AppUtils
import app.location.util.ChannelUtil
import app.location.util.SpHelper
import app.location.util.StatusBarHelper
import app.common.util.ToastUtil
import app.common.util.VersionUtil
import app.common.util.ViewClick
import app.core.ext.AppStatus
import app.util.storage.runAfterCheck
import app.util.storage.click
import app.util.storage.bindView
import app.module.web.activity.WebActivity
import app.net.api.ApiClientBuilder
import app.ui.dialog.AccountActionDialog
import app.ui.dialog.RevokeConsentDialog
import app.ui.dialog.UpdateDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Screen logic lives in initView and initListener, which BaseActivity calls as overrides;
 * getLayoutId supplies the layout they look views up in.
 */
class SettingActivity : BaseActivity() {

    /**
     * Second-step dialog of the delete flow (type 1), created lazily in showCancelDialog and
     * reused on later taps.
     */
    private var cancelDialog: AccountActionDialog? = null
    /**
     * First-step dialog of the delete flow (type 0); confirming it opens cancelDialog.
     */
    private var deleteDialog: AccountActionDialog? = null
    /**
     * A new UpdateDialog is built on each check that finds an update; this field keeps only the
     * latest one.
     */
    private var updateDialog: UpdateDialog? = null
    private var revokeDialog: RevokeConsentDialog? = null
    /**
     * Holds the running update check so a new tap or onDestroy can cancel it.
     */
    private var versionJob: Job? = null
    /**
     * Bound to the main looper, so the delayed exit runs on the UI thread; exitRunnable, the two
     * confirm listeners and onDestroy all share it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 清理本地状态后退出应用
    private val exitRunnable = Runnable {
        // Clears every other pending post first, so when both the delete flow and the revoke flow
        // have queued an exit, only the first one to run takes effect.
        mainHandler.removeCallbacksAndMessages(null)
        // Resets stored values before the app closes, so the next start does not see this
        // session's values.
        SpHelper.putLong("permission", 0L)
        SpHelper.put("city_manager", "")
        AppStatus.setActive(false)
        AppManager.getInstance().exitApp()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both flags are set to true on every entry; onDestroy sets isFirst to true again.
        SpHelper.put("isFirst", true)
        SpHelper.put("isFirst1", true)
        StatusBarHelper.setLightStatusBar(this, true)
        val headerRoot = findViewById<RelativeLayout>(R.id.rl_pro_top)
        // Adds top padding to the header so it sits below the status bar, which was set to light
        // style just above.
        StatusBarHelper.setTopPadding(this, headerRoot)

        val versionName = AppUtils.getVersionName()
        findViewById<TextView>(R.id.tv_version).text = "V $versionName"
        bindView(findViewById<FrameLayout>(R.id.fl_container))


        // Combines the underline flag with the existing paint flags by bitwise or, so flags
        // already set on the text stay on.
        findViewById<TextView>(R.id.tv_style_bah).paint.apply { flags = flags or Paint.UNDERLINE_TEXT_FLAG }
        val tvStyleBah = findViewById<TextView>(R.id.tv_style_bah)
        ViewClick.setOnClick(tvStyleBah, object : ViewClick.OnEventClickListener {
            override fun onEventClick() {
                // Opens the record-query page in WebActivity with a fixed title; the last argument
                // is passed as 1.
                WebActivity.openWebPage(this@SettingActivity, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案", 1)
            }
        })
        val rlAbout = findViewById<RelativeLayout>(R.id.rl_about)


        ViewClick.setOnClick(rlAbout, object : ViewClick.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingActivity, "gywm")
                // Each entry's action runs inside runAfterCheck, while the analytics event is
                // sent before it regardless.
                runAfterCheck {
                    startActivity(Intent(this@SettingActivity, AboutActivity::class.java))
                }
            }
        })
        bindView(findViewById<FrameLayout>(R.id.fl_container))

        val ivCheck = findViewById<ImageButton>(R.id.iv_check)
        ivCheck.isSelected = AgreementStore.isAgreed
        // The button starts from the stored agreement state and flips it on each tap, writing the
        // new value straight back to AgreementStore, so the store and the button stay in step.
        ivCheck.click { button ->
            runAfterCheck {
            }
            ivCheck.isSelected = !(ivCheck.isSelected)
            AgreementStore.isAgreed = ivCheck.isSelected
        }

        val rlYs = findViewById<RelativeLayout>(R.id.rl_ys)
        ViewClick.setOnClick(rlYs, object : ViewClick.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingActivity, "ysxy")
                runAfterCheck {
                    WebActivity.showAgreement(this@SettingActivity, "privacy_agreement", "隐私协议")
                }
            }
        })

        val rlUser = findViewById<RelativeLayout>(R.id.rl_user)
        // Registered with setOnClickDelayed and an argument of 1L, unlike the rows that use
        // setOnClick.
        ViewClick.setOnClickDelayed(rlUser, object : ViewClick.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingActivity, "yhxy")
                runAfterCheck {
                    WebActivity.showAgreement(this@SettingActivity, "user_agreement", "用户协议")
                }
            }
        }, 1L)

        // Unlike most other rows, this one and the next send no analytics event before their
        // action.
        val rlSdk = findViewById<RelativeLayout>(R.id.rl_sdk)
        ViewClick.setOnClick(rlSdk, object : ViewClick.OnEventClickListener {
            override fun onEventClick() {
                runAfterCheck {
                    WebActivity.showAgreement(this@SettingActivity, "sdk_list_agreement", "第三方SDK列表")
                }
            }
        })

        val rlDetailed = findViewById<RelativeLayout>(R.id.rl_detailed)
        ViewClick.setOnClick(rlDetailed, object : ViewClick.OnEventClickListener {
            override fun onEventClick() {
                runAfterCheck {
                    WebActivity.showAgreement(this@SettingActivity, "detailed_list_agreement", "收集个人信息明示清单")
                }
            }
        })

        val rlFeedback = findViewById<RelativeLayout>(R.id.rl_feedback)
        ViewClick.setOnClickDelayed(rlFeedback, object : ViewClick.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingActivity, "yjfk")
                runAfterCheck {
                    startActivity(Intent(this@SettingActivity, FeedbackActivity::class.java))
                }
            }
        }, 1L)

        val rlUpdate = findViewById<RelativeLayout>(R.id.rl_update)
        ViewClick.setOnClick(rlUpdate, object : ViewClick.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingActivity, "jcgx")
                runAfterCheck {
                    // The request names the app source, the channel from ChannelUtil and the
                    // config key whose value holds the version info.
                    val versionInfoRequest = ConfigInfoRequest().apply {
                        appSource = "qtrl"
                        channelName = ChannelUtil.getChannel(this@SettingActivity)
                        configKey = "version_message_info"
                    }
                    // The job is kept in versionJob so onDestroy can cancel the request; a new tap
                    // cancels the one before. It runs on the main dispatcher, so the dialog and
                    // toasts are shown on the UI thread.
                    versionJob?.cancel()
                    versionJob = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            // 调用接口 getConfigInfoList 并获取响应
                            val apiService = ApiClientBuilder(2).build()
                            val response = apiService.getConfigInfoList(versionInfoRequest)

                            // 检查响应是否成功且包含数据
                            if (response.code == 200 && response.data != null) {
                                // configValue is JSON that Gson maps to VersionConfig; malformed
                                // JSON throws here and lands in the catch, which shows the failure
                                // toast.
                                val data = response.data
                                // 检查配置是否有效
                                if (!data.configValue.isNullOrEmpty()) {
                                    // 解析外部配置
                                    val config = Gson().fromJson(data.configValue, VersionConfig::class.java)

                                    // Only status 1 can lead to the update dialog. Any other
                                    // status shows the same "already latest" toast as a reply
                                    // that is not 200; an exception tells the check failed. With
                                    // status 1 but a null config or versionId, nothing is shown.
                                    if (data.status == 1) {
                                        // 配置或版本号为空时不做提示
                                        if (config != null && config.versionId != null) {
                                            // 获取当前版本号
                                            val localVersionName = AppUtils.getVersionName()

                                            // 比较本地版本和服务器版本
                                            if (VersionUtil.compare(localVersionName, config.versionId!!)) {
                                                // 如果需要更新，显示更新对话框
                                                updateDialog = UpdateDialog(
                                                    this@SettingActivity,
                                                    config.versionId!!,
                                                    config.versionBody!!,
                                                    config.downloadUrl!!,
                                                    config.mustUpdate!!
                                                )
                                                // 显示对话框
                                                updateDialog!!.show()

                                            } else {
                                                // 已经是最新版本
                                                ToastUtil.show("您已是最新版本")
                                            }
                                        }
                                    } else {
                                        // 状态无效时，认为已是最新版本
                                        ToastUtil.show("您已是最新版本")
                                    }
                                } else {
                                    // 配置无效时，认为已是最新版本
                                    ToastUtil.show("您已是最新版本")
                                }
                            } else {
                                // 远程配置请求失败时，认为已是最新版本
                                ToastUtil.show("您已是最新版本")
                            }
                        } catch (e: Exception) {
                            // 请求失败时提示检查失败；请求被取消时不提示
                            if (e !is CancellationException) ToastUtil.show("检查更新失败")
                        }
                    }
                }
            }
        })
        val rlDelete = findViewById<RelativeLayout>(R.id.rl_delete)
        ViewClick.setOnClick(rlDelete, object : ViewClick.OnEventClickListener {
            override fun onEventClick() {
                // The confirm listener is set again on every tap; because the same dialog object
                // is reused, it replaces the listener from the previous tap.
                runAfterCheck {
                    if (deleteDialog == null) {
                        deleteDialog = AccountActionDialog(this@SettingActivity, 0)
                    }
                    deleteDialog!!.setConfirmListener(object : AccountActionDialog.OnConfirmListener {
                        override fun onConfirm() {
                            // Confirming the first dialog only opens the second one; the exit is
                            // posted only once the second dialog is confirmed.
                            showCancelDialog()
                        }
                    })
                    deleteDialog!!.show()
                }
            }
        })
        val rlDeleteUser = findViewById<RelativeLayout>(R.id.rl_delete_user)
        ViewClick.setOnClick(rlDeleteUser, object : ViewClick.OnEventClickListener {
            override fun onEventClick() {
                runAfterCheck {
                    if (revokeDialog == null) {
                        revokeDialog = RevokeConsentDialog(this@SettingActivity)
                    }
                    revokeDialog!!.confirmListener = object : RevokeConsentDialog.OnConfirmListener {
                        override fun onConfirm() {
                            Toast.makeText(this@SettingActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                            // After 3000 ms exitRunnable clears state and exits; a toast with the
                            // same wait is shown first. If the screen is destroyed before then,
                            // onDestroy removes the post and the exit does not run.
                            mainHandler.postDelayed(exitRunnable, 3000L)
                        }
                    }
                    revokeDialog!!.show()
                }
            }
        })
        // vivo 渠道隐藏注销入口
        val channel = ChannelUtil.getChannel(this)
        val rlCancel = findViewById<RelativeLayout>(R.id.rl_delete)
        // Channels whose name contains this substring hide the delete row (R.id.rl_delete, the
        // same view as rlDelete above); every other channel shows it. The check runs once, when
        // the view is set up.
        if (channel.contains("vivo")) {
            rlCancel.visibility = View.GONE
        } else {
            rlCancel.visibility = View.VISIBLE
        }

    }

    /**
     * Public so the first dialog's listener can call it. It reuses one type-1 dialog and resets
     * its listener, so repeated calls never stack listeners.
     */
    fun showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = AccountActionDialog(this, 1)
        }
        cancelDialog!!.setConfirmListener(object : AccountActionDialog.OnConfirmListener {
            override fun onConfirm() {
                Toast.makeText(this@SettingActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                mainHandler.postDelayed(exitRunnable, 3000L)
            }
        })
        cancelDialog!!.show()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initListener() {
        // The back arrow only finishes this activity; onDestroy then runs its cleanup.
        findViewById<ImageView>(R.id.iv_pro_back).setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return 2131492954
    }

    override fun onDestroy() {
        // The stored first-run flag is reset, pending exits are dropped and the version request is
        // cancelled, in that order.
        super.onDestroy()
        // super.onDestroy runs before this cleanup.
        SpHelper.put("isFirst", true)
        // Removes any exit still waiting on mainHandler, so a confirmed delete or revoke does not
        // close the app once this screen is gone.
        mainHandler.removeCallbacksAndMessages(null)
        // Cancelling the job throws a CancellationException inside the coroutine, which the catch
        // filters out, so no failure toast appears.
        versionJob?.cancel()
    }

}
