package ui.view.theme

import android.content.res.ColorStateList
import android.widget.RadioButton

object ThemeHelper {
    /** Colours the radio button's text and its circle. */
    fun setRadioColor(button: RadioButton, color: Int) {
        button.setTextColor(color)
        // The same color applies in every state of the button.
        button.buttonTintList = ColorStateList.valueOf(color)
    }
}
