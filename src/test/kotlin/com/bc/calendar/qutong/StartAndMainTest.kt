/*
 * Tests the launch path against a local StubServer. It covers the splash screen's consent dialog,
 * the token and agreement URL fetched after agreeing, the five-second hand-off to the main
 * activity QUTONGI, and what the main screen shows. Before each test the api_host preference is
 * pointed at the stub server, and the server is stopped afterwards. idleUntil runs the looper
 * until asynchronous work has written its results to SpHelper.
 */
package com.bc.calendar.qutong

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.location.util.CityRepository
import app.location.util.SpHelper
import app.util.storage.AgreementStore
import com.appdata.entity.CitySelectEvent
import com.bc.calendar.qutong.ui.splash.SplashActivityZs
import com.elsatix.hjjjnm.QUTONGI
import com.elsatix.hjjjnm.ssxzcf.HomeFragment
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import testing.idleUntil
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartAndMainTest {
    private val server = StubServer().start()

    @Before
    fun pointAtStubServer() = SpHelper.putString("api_host", server.url)

    @After
    fun stopServer() = server.stop()

    private fun splash() = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()

    /**
     * Idling once lets posted work, such as the first fragment transaction, finish before views
     * are read.
     */
    private fun main() = Robolectric.buildActivity(QUTONGI::class.java).setup().get().also { ShadowLooper.idleMainLooper() }

    @Test
    fun consentThenTokenThenTheMainScreenAfterFiveSeconds() {
        val declined = splash()
        // Declining finishes the splash and leaves consent unset.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_disagree).performClick()
        assertTrue(declined.isFinishing && !AgreementStore.isAgreed)

        val first = splash()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(AgreementStore.isAgreed)
        // The token and the agreement URL arrive asynchronously after agreeing, so the looper runs
        // until both are stored.
        idleUntil { SpHelper.getString("login_token").isNotEmpty() && SpHelper.getString("privacy_agreement").isNotEmpty() }
        assertEquals("https://h5.calendar-docs.example/protocol-config/qtrl/privacy.html", SpHelper.getString("privacy_agreement"))
        // Nothing is started before the five-second delay has passed.
        assertNull(shadowOf(first).nextStartedActivity)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals(QUTONGI::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        assertTrue(main().supportFragmentManager.fragments.single { it.isVisible } is HomeFragment)

        val dialogs = ShadowDialog.getShownDialogs().size
        // Consent is now stored, so a new splash shows no dialog. Destroying it before the delay
        // ends must cancel the pending hand-off, which the later null check proves.
        val closed = Robolectric.buildActivity(SplashActivityZs::class.java).setup().destroy().get()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertNull(shadowOf(closed).nextStartedActivity)
    }

    @Test
    fun aBaiduChannelStoresTheFixedAgreements() {
        val app = RuntimeEnvironment.getApplication()
        // Sets the CHANNEL meta-data. For this value the splash stores a fixed agreement URL at
        // once, with no idling needed.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putString("CHANNEL", "baidu_market") }
        splash()
        assertEquals(
            "https://h5.calendar-docs.example/protocol-config/qtrl/16905bdaf22d491fb7ee802a65dbe3c6.html",
            SpHelper.getString("privacy_agreement")
        )
    }

    @Test
    fun tabsShowTheirFragmentAndBackTwiceLeaves() {
        // recreate() puts the screen through a configuration change first, so the tab handling
        // runs on the restored instance.
        val main = Robolectric.buildActivity(QUTONGI::class.java).setup().recreate().get()
        ShadowLooper.idleMainLooper()
        val tabs = listOf(R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four, R.id.ll_five)
        // Visits tabs two to five and then returns to the first, so every tab is both entered and
        // left.
        for (tab in tabs.drop(1) + tabs.first()) {
            main.findViewById<View>(tab).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(listOf(tab), tabs.filter { main.findViewById<LinearLayout>(it).isSelected })
            assertEquals(1, main.supportFragmentManager.fragments.count { it.isVisible })
        }
        // All five fragments still have views, so switching tabs hides fragments instead of
        // replacing them.
        assertEquals(5, main.supportFragmentManager.fragments.count { it.view != null })
        // The first back press only shows a toast; the second one exits.
        main.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun homeShowsThePickedDateAndTheSelectedCity() {
        ShadowEnvironment.addExternalDir("sdcard")
        val home = main().findViewById<View>(R.id.tv_home_pick)
        home.performClick()
        // Confirming the date picker with its default date fills in the lunar date line.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        val root = home.rootView
        assertTrue(root.findViewById<TextView>(R.id.tv_home_lunar).text.startsWith("农历"))

        // The !! fails the test if the repository has no entry for this code.
        val city = CityRepository.entityOf("440300")!!
        CityRepository.isCityAddable(city)
        // The home screen listens on EventBus for CitySelectEvent and shows the chosen city's
        // name.
        EventBus.getDefault().post(CitySelectEvent(city.cityId, "city_select"))
        assertEquals("深圳市", root.findViewById<TextView>(R.id.tv_home_city).text)
    }
}
