/*
 * Shows a splash screen that gets privacy consent, starts a guest login in the background and then
 * opens the main screen after a fixed delay. The screen first stores the agreement URLs, either
 * fixed values or ones fetched from the server, and then checks whether consent was given before.
 * Once consent exists, startCountdown plays the animation, sends the login request and posts
 * timeoutRunnable on handler. When that runnable runs, it opens the main screen. Both network
 * calls run as unawaited IO coroutines, so navigation never waits for them.
 */
package com.bc.calendar.qutong.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.qutong.app.App
import com.bc.calendar.qutong.R
import com.elsatix.hjjjnm.QUTONGI as MainActivity
import com.home.main.base.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.net.api.ApiClientBuilder
import app.location.util.ChannelUtil
import app.location.util.DeviceUtils
import app.location.util.SpHelper
import app.util.storage.AgreementStore
import com.elsatix.hjjjnm.LoadingDialog
import app.ui.common.view.widget.dialog.AgreementDialog

class SplashActivityZs : BaseActivity() {

    /**
     * Holds the pending navigation runnable, and onDestroy clears it.
     */
    val handler = Handler()
    /**
     * Fires navigateToMain when the 5000 ms countdown posted in startCountdown ends.
     */
    val timeoutRunnable = Runnable { runDelayedStart(this) }

    var progressDialog: LoadingDialog? = null
    val mainHandler = Handler(Looper.getMainLooper())

    override fun getLayoutResId(): Int = R.layout.activity_login_zs

    override fun initView(savedInstanceState: Bundle?) {
        // Agreement loading starts before the consent check, so the fetch runs while the dialog
        // may already be showing.
        loadAgreements()
        checkPrivacyAndStart()
    }

    override fun initData() {}

    /**
     * 请求登录接口获取token
     */
    fun requestLoginToken() {
        // Builds the guest-login body, and the token key is sent only when a non-empty token is
        // already stored.
        val loginMap = mutableMapOf<String, Any>().apply {
            this["appSource"] = "qtrl"
            this["reqimei"] = DeviceUtils.getUniqueDeviceId()

            // 检查本地是否存在login_token，存在则传递
            val localToken = SpHelper.getString("login_token")
            if (!localToken.isNullOrEmpty()) {
                this["token"] = SpHelper.getString("login_token")
            }
        }

        // Runs without being awaited, so the 5 s timer can open the main screen before a new token
        // is saved.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiService = ApiClientBuilder(2).build()
                val response = apiService.registerTourists(loginMap, DeviceUtils.getUniqueDeviceId())

                // A token is saved only for code 200 with data, so a failed or thrown request
                // leaves any earlier token in place.
                if (response.code == 200 && response.data != null) {
                    // 存储token到SpHelper
                    response.data.token.let {
                        SpHelper.putString("login_token", it)
                    }
                }
            } catch (e: Exception) {
                // 不做任何提示，静默处理所有异常
            }
        }
    }

    /**
     * 加载协议地址
     */
    fun loadAgreements() {
        // 先从ChannelUtil.getChannel(this)获取渠道信息，然后判断是否为baidu渠道
        val channel = ChannelUtil.getChannel(this)
        // Channels containing this substring get fixed agreement URLs and make no config request.
        if (channel.contains("baidu")) {
            // 如果是baidu渠道，直接写入协议信息，不进行接口请求
            SpHelper.putString("privacy_agreement", "https://h5.calendar-docs.example/protocol-config/qtrl/16905bdaf22d491fb7ee802a65dbe3c6.html")
            SpHelper.putString("user_agreement", "https://h5.calendar-docs.example/protocol-config/qtrl/756f4c399640439ebe47b1d47cef3ef6.html")
            SpHelper.putString("sdk_list_agreement", "https://h5.calendar-docs.example/protocol-config/qtrl/422d7ea39afe448898c771c2d5652ef5.html")
            SpHelper.putString("detailed_list_agreement", "https://h5.calendar-docs.example/protocol-config/qtrl/30e43258fc7541edb9b37721a28d9364.html")
        } else {
            // 非baidu渠道，执行现有的接口请求逻辑
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val apiService = ApiClientBuilder(2).build()
                    val response = apiService.getConfig()
                    if (response.code == 200 && response.data != null) {
                        // 解析协议列表
                        for (item in response.data) {
                            // Maps server protocol types 1, 2, 7 and 8 to storage keys, while null
                            // items and other types match no branch and are skipped.
                            when (item?.protocolType) {
                                1 -> SpHelper.putString("privacy_agreement", item.protocolUrl)
                                2 -> SpHelper.putString("user_agreement", item.protocolUrl)
                                7 -> SpHelper.putString("sdk_list_agreement", item.protocolUrl)
                                8 -> SpHelper.putString("detailed_list_agreement", item.protocolUrl)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // 不做任何提示，静默处理所有异常
                }
            }
        }
    }

    fun runDelayedStart(splashActivity: SplashActivityZs) {
        splashActivity.navigateToMain()
    }


    fun navigateToMain() {
        // CLEAR_TOP plus finish removes the splash from the back stack, so back from the main
        // screen does not return here.
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    fun checkPrivacyAndStart() {
        // Earlier consent skips the dialog and starts the countdown at once.
        if (AgreementStore.isAgreed) {
            startCountdown()
        } else {
            AgreementDialog.show(this, object : AgreementDialog.Callback {
                override fun onAgree() {
                    // The flag is saved and app-wide setup runs before the countdown, so the main
                    // screen opens only after initApp.
                    AgreementStore.isAgreed = true
                    App.getInstance().initApp()
                    startCountdown()
                }

                override fun onDisagree() {
                    // Declining closes the splash without navigating anywhere.
                    finish()
                }
            })
        }
    }

    /**
     * For example, agreeing at time t opens the main screen at about t + 5 s, whatever the login
     * response.
     */
    fun startCountdown() {
        findViewById<LottieAnimationView>(R.id.iv_ani).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.iv_ani).playAnimation()
            requestLoginToken()
        progressDialog?.dismiss()
        // 启动定时跳转（5秒）
        handler.postDelayed(timeoutRunnable, 5000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 移除消息队列
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 拦截返回键
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
