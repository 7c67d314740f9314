/*
 * Listens to the phone field, but all three callbacks are empty, so input passes through
 * unchanged.
 */
package com.elsatix.hjjjnm.ffvcvb

import android.text.Editable
import android.text.TextWatcher

// 手机号输入监听，目前不做任何处理
class PhoneTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
    }
}
