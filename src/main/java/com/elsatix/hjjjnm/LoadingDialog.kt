/*
 * Dialog fragment that shows one message line, taken from messageResId when it is set and
 * otherwise from a fixed string resource.
 */
package com.elsatix.hjjjnm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.bc.calendar.qutong.R

// 显示一行提示文字的弹窗，messageResId 为空时显示默认文字
class LoadingDialog : DialogFragment() {

    var messageResId: Int? = null // 不传时显示默认文字

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
            return inflater.inflate(2131492965, container ,false)
        }

    override fun onViewCreated(view: View, state: Bundle?) {
            super.onViewCreated(view, state)
            val messageView = requireView().findViewById<TextView>(R.id.tvMessage)
            // The text is set once, when the view is created, so messageResId must be assigned
            // before that; changing it later does not update the shown message.
            messageView.text = getString(messageResId ?: 2131755075)
        }

    override fun onDestroyView() {
            super.onDestroyView()
        }
}
