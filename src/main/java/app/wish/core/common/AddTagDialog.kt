/*
 * Shows an edit field with cancel and sure buttons over a dimmed window, without animations. The
 * listener is optional and is set through setListener.
 */
package app.wish.core.common

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import app.ui.dialog.BaseDialog
import com.bc.calendar.qutong.R

/**
 * Asks for the text of a new tag; sure hands a non-blank text to the listener and closes.
 */
class AddTagDialog(activity: Activity) : BaseDialog(activity) {

    interface OnAddTagListener {
        fun onAddTag(content: String)
    }

    private var listener: OnAddTagListener? = null

    fun setListener(listener: OnAddTagListener) {
        this.listener = listener
    }

    override fun getLayoutResId() = R.layout.dialog_add_tag

    override fun getShowAnimator(): AnimatorSet? = null

    override fun getDismissAnimator(): AnimatorSet? = null

    override fun getDimAmount() = 0.8f

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // Trimming first means input of only spaces, such as "   ", becomes empty and is
            // rejected.
            val tag = findViewById<EditText>(R.id.et_tag).text.toString().trim()
            // On empty input nothing happens: no callback is made and the dialog stays open.
            if (tag.isNotEmpty()) {
                listener?.onAddTag(tag)
                dismiss()
            }
        }
    }
}
