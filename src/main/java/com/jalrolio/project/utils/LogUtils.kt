package com.jalrolio.project.utils

import android.util.Log

object LogUtils {
    /**
     * While false, e writes nothing; when true it logs at error level.
     */
    val debug = false
    fun e(tag: String, content: String) {
        if (debug) {
            Log.e(tag, content)
        }
    }
}
