/*
 * Robolectric tests that press the buttons of three dialogs hosted on a bare FragmentActivity. Two
 * of them, the consent-revoke and quit dialogs, each have a confirming button and a cancelling
 * button. Each confirm listener adds an entry to calls that records whether the dialog was still
 * showing when the listener ran, so one assertion checks both that it fired once and in what order
 * it ran against the dismiss. The third dialog is a DialogFragment that shows either its own
 * message or a default one.
 */
package app.ui.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.dialog2.QuitDialog
import com.bc.calendar.qutong.R
import com.elsatix.hjjjnm.LoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * setup() brings the activity to resumed, so it can host both plain dialogs and fragment
     * dialogs. JUnit makes a new instance per test, so this and calls start fresh each time.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val calls = mutableListOf<String>()

    @Test
    fun revokeConsentNamesTheAppAndConfirmsOrCancels() {
        val dialog = RevokeConsentDialog(activity)
        dialog.confirmListener = object : RevokeConsentDialog.OnConfirmListener {
            override fun onConfirm() {
                calls += "confirm:" + dialog.isShowing
            }
        }
        dialog.show()
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content).text.contains("如果您撤回对" + activity.getString(R.string.app_name)))
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        // true means the listener ran before the dialog dismissed itself.
        assertEquals(listOf("confirm:true"), calls)
        assertFalse(dialog.isShowing)

        // The same instance is shown again to prove cancel only dismisses: calls must stay at its
        // single entry.
        dialog.show()
        dialog.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertEquals(1, calls.size)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun quitCallsTheListenerAndCancelOnlyCloses() {
        val dialog = QuitDialog(activity)
        dialog.setOnQuitListener(object : QuitDialog.OnQuitListener {
            override fun onQuit() {
                calls += "quit:" + dialog.isShowing
            }
        })
        dialog.show()
        dialog.findViewById<TextView>(R.id.bt_quit).performClick()
        assertEquals(listOf("quit:true"), calls)
        assertFalse(dialog.isShowing)

        dialog.show()
        dialog.findViewById<TextView>(R.id.bt_cancle).performClick()
        assertEquals(1, calls.size)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun messageDialogShowsItsMessageOrTheDefault() {
        fun shown(messageResId: Int?): CharSequence {
            val dialog = LoadingDialog().apply { this.messageResId = messageResId }
            dialog.show(activity.supportFragmentManager, null)
            // show() commits the fragment asynchronously, so without idling the looper requireView
            // would throw because no view exists yet.
            ShadowLooper.idleMainLooper()
            return dialog.requireView().findViewById<TextView>(R.id.tvMessage).text
        }
        // A null messageResId makes the dialog fall back to its default text, which is compared
        // here by raw resource id.
        assertEquals(activity.getString(2131755075), shown(null))
        assertEquals(activity.getString(R.string.app_name), shown(R.string.app_name))
    }
}
