package com.jalrolio.project.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Input filter that drops spaces (and other whitespace) from typed or pasted text.
 */
class SpaceFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val text = source.subSequence(start, end).toString()
        // null keeps the input unchanged.
        return if (text.any { it.isWhitespace() }) text.filterNot { it.isWhitespace() } else null
    }
}
