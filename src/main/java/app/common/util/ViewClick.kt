/*
 * Every binder ends in onClick, which sets one platform listener per view; the five one-method
 * interfaces differ only in name, and all but setOnClickDelayed use the default interval.
 */
package app.common.util

import android.view.View

/**
 * Click listeners that ignore a second click within the interval (500 ms unless given).
 */
object ViewClick {
    interface OnEventClickListener {
        fun onEventClick()
    }

    interface OnClickListener {
        fun onClick()
    }

    interface ClickListener {
        fun onClick()
    }

    interface OnViewClickListener {
        fun onClick()
    }

    interface Listener {
        fun onClick()
    }

    fun setOnClickDelayed(view: View, listener: OnEventClickListener, interval: Long) = onClick(view, interval) { listener.onEventClick() }

    fun setOnClick(view: View, listener: OnEventClickListener) = onClick(view) { listener.onEventClick() }

    fun setOnClick(view: View, listener: OnClickListener) = onClick(view) { listener.onClick() }

    fun setClickListener(view: View, listener: ClickListener) = onClick(view) { listener.onClick() }

    fun bindView(view: View, listener: OnViewClickListener) = onClick(view) { listener.onClick() }

    fun bind(view: View, listener: Listener) = onClick(view) { listener.onClick() }

    /**
     * last is captured per call, so each bound view keeps its own timer, and binding the view
     * again replaces the listener and restarts it at 0, letting the first click through. With 500
     * ms, clicks at 1000 and 1300 fire once; one at 1600 fires again.
     */
    fun onClick(view: View, interval: Long = 500L, block: () -> Unit) {
        var last = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - last >= interval) {
                last = now
                block()
            }
        }
    }
}
