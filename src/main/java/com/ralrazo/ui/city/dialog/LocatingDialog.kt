/*
 * Keeps the text in status, so setResult works whether or not the view exists yet. The text is
 * written now when the view is there, and written again by onViewCreated when the view is built.
 */
package com.ralrazo.ui.city.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bc.calendar.qutong.R

/** Shows that locating is under way, then its result: 2 located (at the address), 3 failed. */
class LocatingDialog : DialogFragment() {
    private var status = "正在定位…"

    fun setResult(code: Int, address: String = "") {
        // Code 2 adds the address, trimmed so that an empty address leaves no trailing space; code
        // 3 means failure; any other code keeps the current text.
        status = if (code == 2) "定位成功 $address".trim() else if (code == 3) "定位失败" else status
        // The view is null before onCreateView and after the view is destroyed; the text then
        // waits in status.
        view?.findViewById<TextView>(R.id.tv_locating_status)?.text = status
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_locating, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_locating_status).text = status
    }
}
