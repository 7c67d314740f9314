/*
 * Shows a quit confirmation dialog built on BaseDialog, with no enter or exit animator and a 0.8
 * dim. The quit button notifies the optional listener and then closes the dialog, while the cancel
 * button only closes it.
 */
package app.ui.dialog2

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import app.ui.base.BaseDialog
import com.bc.calendar.qutong.R

class QuitDialog(context: Context) : BaseDialog(context) {

    private val layoutId: Int = R.layout.dialog_quit_layout

    interface OnQuitListener {
        fun onQuit()

    }

    private var listener: OnQuitListener? = null

    fun setOnQuitListener(onQuitListener: OnQuitListener?) {
        this.listener = onQuitListener
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }


    override fun getDimAmount(): Float {
        return 0.8f
    }

    @SuppressLint("SetTextI18n")
    override fun setupViews() {
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            // The listener is nullable, so with none set the quit button just dismisses.
            listener?.onQuit()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener { dismiss() }
    }
}
