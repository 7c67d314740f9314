/*
 * Tests SettingActivity and FeedbackActivity against a StubServer. It covers the version check,
 * the agreement and about rows, account deletion and consent revocation with the exit that
 * follows, the agreement check box, and feedback submission. server is a var because one test
 * swaps in a second stub with its own data directory and must point api_host at it again. After
 * each exit a splash screen is launched to prove the consent dialog is shown again.
 */
package com.ralrazo.app.setting

import android.app.Activity
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import app.location.util.SpHelper
import app.module.web.activity.WebActivity
import app.ui.dialog.AccountActionDialog
import app.ui.dialog.UpdateDialog
import app.util.storage.AgreementStore
import com.bc.calendar.qutong.R
import com.bc.calendar.qutong.ui.splash.SplashActivityZs
import com.elsatix.hjjjnm.ffvcvb.FeedbackActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import testing.idleUntil
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsAndFeedbackTest {
    private var server = StubServer().start()

    @Before
    fun pointAtStubServer() = SpHelper.putString("api_host", server.url)

    @After
    fun stopServer() = server.stop()

    private fun open() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun updateCheckOffersANewerVersionOrSaysItIsCurrent() {
        open().tap(R.id.rl_update)
        idleUntil { ShadowDialog.getLatestDialog() is UpdateDialog }
        // The default stub data offers 1.1.0. The second half serves 1.0.0, which the app treats
        // as already current.
        assertEquals("发现新版本 V1.1.0", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text)

        server.stop()
        // version.json in a temporary data directory overrides the stub's version reply.
        val sameVersion = Files.createTempDirectory("data").toFile()
        File(sameVersion, "version.json").writeText("""{"versionId":"1.0.0","versionBody":"","downloadUrl":"","mustUpdate":false}""")
        server = StubServer(dataDir = sameVersion).start()
        SpHelper.putString("api_host", server.url)
        open().tap(R.id.rl_update)
        idleUntil { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
    }

    @Test
    fun rowsOpenTheAgreementAndAboutScreens() {
        SpHelper.putString("privacy_agreement", "https://pages.example/privacy.html")
        val settings = open()
        settings.tap(R.id.rl_ys)
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // WebActivity loads the URL stored under privacy_agreement.
        assertEquals("https://pages.example/privacy.html", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        settings.tap(R.id.rl_about)
        assertEquals(AboutActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletingTheAccountOrRevokingConsentExitsAfterThreeSecondsAndAsksForConsentAgain() {
        // A stored city list that deleting the account must clear.
        SpHelper.put("city_manager", "[]")
        AgreementStore.isAgreed = true
        // A second activity, to show that the exit finishes every activity and not only the
        // settings screen.
        val other = Robolectric.buildActivity(Activity::class.java).setup().get()
        val settings = open()
        settings.tap(R.id.rl_delete)
        // Deleting the account asks twice, and only the second confirmation acts.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        val second = ShadowDialog.getLatestDialog() as AccountActionDialog
        assertEquals("请再次确认：确定注销账号吗？", second.findViewById<TextView>(R.id.tv_content).text)
        second.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(settings.isFinishing)
        // The exit waits three seconds after the toast.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertTrue(settings.isFinishing && other.isFinishing)
        // The stored city list reads as empty after the account is deleted.
        assertEquals("", SpHelper.getString("city_manager"))
        assertConsentAskedAtStart()

        AgreementStore.isAgreed = true
        val again = open()
        // Revoking consent needs only one confirmation before the same three-second exit.
        again.tap(R.id.rl_delete_user)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertTrue(again.isFinishing)
        assertConsentAskedAtStart()

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putString("CHANNEL", "vivo_store") }
        // For this CHANNEL value the delete-account row is hidden.
        assertEquals(View.GONE, open().findViewById<View>(R.id.rl_delete).visibility)
    }

    private fun assertConsentAskedAtStart() {
        // Counts the shown dialogs so the splash must add exactly one, the consent dialog that has
        // tv_agree.
        val dialogs = ShadowDialog.getShownDialogs().size
        Robolectric.buildActivity(SplashActivityZs::class.java).setup()
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree))
    }

    @Test
    fun theCheckFlipsTheStoredAgreement() {
        AgreementStore.isAgreed = true
        open().tap(R.id.iv_check)
        assertFalse(AgreementStore.isAgreed)
    }

    @Test
    fun feedbackIsCheckedSentAndClosesWithTheReply() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val phone = feedback.findViewById<EditText>(R.id.et_phone)
        // Ten digits, rejected as a phone number before any check of the content.
        phone.setText("1380013800")
        feedback.tap(R.id.tv_commit)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        phone.setText("13800138000")
        // The number is valid, but no feedback type or content has been given yet.
        feedback.tap(R.id.tv_commit)
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())

        // rb_gz selects the feedback type that is sent as "3".
        feedback.tap(R.id.rb_gz)
        feedback.findViewById<EditText>(R.id.et_idea).setText("日历打不开")
        feedback.tap(R.id.tv_commit)
        // Submission is asynchronous, and the activity finishes once the reply arrives.
        idleUntil { feedback.isFinishing }
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        // StubServer keeps each posted feedback body as JSON, and exactly one is expected.
        val sent = server.feedback.single()
        assertEquals(listOf("3", "日历打不开", "13800138000"), listOf("feedbackType", "content", "contactInformation").map { sent.get(it).asString })

        feedback.tap(R.id.tv_lxkf)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_copy).performClick()
        val clipboard = feedback.getSystemService(ClipboardManager::class.java)
        // The dialog's copy button puts its contact text on the clipboard.
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text)
    }
}
