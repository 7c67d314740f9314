/*
 * Runs the launch flow end to end against a fresh StubServer and prints what it sees instead of
 * asserting. The consent dialog is printed and agreed to. The login token from the server is
 * waited for, then the splash delay is run off. The main screen is built from the intent the
 * splash started, and each of its five tabs is clicked in turn.
 */
package start

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.location.util.SpHelper
import com.bc.calendar.qutong.R
import com.bc.calendar.qutong.ui.splash.SplashActivityZs
import com.elsatix.hjjjnm.QUTONGI
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import testing.idleUntil
import java.util.concurrent.TimeUnit

/**
 * The README's start command (not part of the test run): starts the launcher against the stub
 * server, agrees to the consent, waits out the splash and prints what each tab of the main screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * Walks the view tree depth-first and keeps the non-blank text of visible TextViews. A hidden
     * view drops its whole subtree.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        val server = StubServer().start()
        SpHelper.putString("api_host", server.url)
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        // Prints the consent dialog's text before it is agreed to.
        println("== " + texts(ShadowDialog.getLatestDialog().window!!.decorView).joinToString(" | "))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        idleUntil { SpHelper.getString("login_token").isNotEmpty() }
        // Five seconds of main-looper time lets the splash's delayed move to the main screen run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        // visible() attaches the window, so the tabs can be clicked and their content laid out.
        val main = Robolectric.buildActivity(QUTONGI::class.java, shadowOf(splash).nextStartedActivity).setup().visible().get()
        for (tab in listOf(R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four, R.id.ll_five)) {
            main.findViewById<View>(tab).performClick()
            ShadowLooper.idleMainLooper()
            // The third tab's content arrives from the server, so the loop waits until more than
            // five pieces of text show.
            if (tab == R.id.ll_three) idleUntil { texts(main.findViewById(R.id.frameLayout)).size > 5 }
            println("== [" + texts(main.findViewById(tab)).joinToString() + "] " + texts(main.findViewById(R.id.frameLayout)).joinToString(" | "))
        }
        server.stop()
    }
}
