/*
 * Shows the locating prompt and reports which of its two buttons was tapped through the Callback
 * set on it.
 */
package com.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bc.calendar.qutong.R

/** Asks to turn locating on; each answer closes the dialog and goes to the callback. */
class LocationTipDialog : DialogFragment() {

    interface Callback {
        fun onPositive()
        fun onNegative()
    }

    /**
     * The callback is held only in this field; with none set, the buttons just close the dialog.
     */
    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_location_tip, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tv_sure).setOnClickListener {
            // Dismiss comes first, so the callback runs with the dialog already closing and may
            // open another.
            dismiss()
            callback?.onPositive()
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            callback?.onNegative()
        }
    }
}
