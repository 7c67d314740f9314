package com.yytghg.rrfgtd

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds the text of a TextView piece by piece; color tints the piece appended last.
 */
class ColorTextBuilder private constructor(private val textView: TextView) {
    private val text = SpannableStringBuilder()
    /**
     * Start of the piece appended last; color spans from here to the end.
     */
    private var start = 0

    fun append(piece: CharSequence) = apply {
        start = text.length
        text.append(piece)
    }

    fun color(color: Int) = apply {
        // The last piece must be non-empty, as SpannableStringBuilder rejects a zero-length
        // EXCLUSIVE_EXCLUSIVE span.
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Returns the live builder, so later appends change it.
     */
    fun build(): SpannableStringBuilder = text

    /** Writes the text built so far into the TextView. */
    fun show() {
        textView.text = text
    }

    companion object {
        fun of(textView: TextView) = ColorTextBuilder(textView)

        fun create(textView: TextView) = of(textView)
    }
}
