package com.quateno.app.ui.bean

/**
 * One solar term of the list reply; the row last opened is the selected one.
 */
class list(val jieqiid: Int, val name: String, val pic: String, val time: String) {
    var isSelected = false
        private set

    /**
     * Sets this row only; clearing the row selected before is left to callers.
     */
    fun setSelector(selected: Boolean) {
        isSelected = selected
    }
}
