/*
 * Fills a fixed, dimmed layout with the version number and notes it was given, and wires its two
 * buttons. Update hands downloadUrl to whichever activity handles ACTION_VIEW, and cancel closes
 * the dialog.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.bc.calendar.qutong.R

/**
 * A newer version: its number and notes; update opens the download link. A must-update version
 * can't be put off.
 */
class UpdateDialog(
    private val activity: Activity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : BaseDialog(activity) {

    override fun getLayoutResId() = R.layout.dialog_update

    override fun getShowAnimator(): AnimatorSet? = null

    override fun getDismissAnimator(): AnimatorSet? = null

    override fun getDimAmount() = 0.8f

    override fun setupViews() {
        // When mustUpdate is true, back presses and outside touches don't close the dialog, and
        // the cancel button is hidden below, so nothing in the dialog dismisses it.
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.tv_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        findViewById<TextView>(R.id.tv_cancel).visibility = if (mustUpdate) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // The dialog is not dismissed here, so it stays up after the view intent starts.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
        }
    }
}
