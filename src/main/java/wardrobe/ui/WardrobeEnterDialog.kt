/*
 * Offers two ways to add a wardrobe item, capture or import, and reports the choice through the
 * Listener set with setOnClickListener before dismissing. Tapping outside also closes it, without
 * any callback.
 */
package wardrobe.ui

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.core.BaseDialog
import app.util.storage.bindClick
import app.util.storage.bindView
import com.bc.calendar.qutong.R

class WardrobeEnterDialog(private val mContext: Context) : BaseDialog(mContext) {

    interface Listener {
        fun onCapture()
        fun onImport()
    }

    private var listener: Listener? = null

    fun setOnClickListener(onClickListener: Listener) {
        listener = onClickListener
    }

    override val layoutId: Int
        get() = 2131492947

    /**
     * Requires mContext to be an Activity; otherwise the cast on the next line throws
     * ClassCastException.
     */
    override fun initViews() {
        (mContext as Activity).bindView(findViewById<FrameLayout>(R.id.fl_ad_wardrobe_enter), 1)

        setCanceledOnTouchOutside(true)
        bindClick(findViewById<TextView>(R.id.tv_wardrobe_enter_capture)) {
            listener?.onCapture()
            dismiss()
        }
        bindClick(findViewById<TextView>(R.id.tv_wardrobe_enter_import)) {
            listener?.onImport()
            dismiss()
        }
    }

    override val enterAnimator: AnimatorSet?
        get() = null

    override val exitAnimator: AnimatorSet?
        get() = null

    /**
     * Same 0.8 dim as WardrobeDeleteDialog, with no enter or exit animator supplied.
     */
    override val dimAmount: Float
        get() = 0.8f

}
