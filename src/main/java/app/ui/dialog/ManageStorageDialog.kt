/*
 * Shows a dimmed prompt with a settings button and a cancel button, and no show or dismiss
 * animations. Settings calls the optional listener and then closes the dialog, while cancel only
 * closes it.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bc.calendar.qutong.R

/**
 * Asks for all-files access on Android 11 and up; its settings button hands over to the listener.
 */
class ManageStorageDialog(activity: FragmentActivity, private val requestCode: Int) : BaseDialog(activity) {

    interface OnSettingsClickListener {
        fun onSettingsClick()
    }

    /**
     * Stays null until setOnSettingsClick is called; with no listener set, the settings button
     * only closes the dialog.
     */
    private var settingsClickListener: OnSettingsClickListener? = null

    fun setOnSettingsClick(listener: OnSettingsClickListener) {
        settingsClickListener = listener
    }

    override fun getLayoutResId() = R.layout.dialog_manage_storage

    override fun getShowAnimator(): AnimatorSet? = null

    override fun getDismissAnimator(): AnimatorSet? = null

    override fun getDimAmount() = 0.8f

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_settings).setOnClickListener {
            // The listener is called before dismiss, while the dialog is still showing.
            settingsClickListener?.onSettingsClick()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
