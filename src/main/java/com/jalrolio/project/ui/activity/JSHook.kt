/*
 * Lets WebView JavaScript call close() to end the held PlayMusicActivity through mFinish.
 */
package com.jalrolio.project.ui.activity

import android.webkit.JavascriptInterface

class JSHook(private var playMusicActivity: PlayMusicActivity) {

    @JavascriptInterface
    fun close() {
        PlayMusicActivity.mFinish(playMusicActivity)
    }

}
