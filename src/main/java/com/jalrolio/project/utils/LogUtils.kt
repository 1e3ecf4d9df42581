package com.jalrolio.project.utils

import android.util.Log

object LogUtils {
    /**
     * While false, isType writes nothing; when true it logs at error level.
     */
    val debug = false
    fun isType(tag: String, content: String) {
        if (debug) {
            Log.e(tag, content)
        }
    }
}
