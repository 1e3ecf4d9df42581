package com.jalrolio.project

import android.app.Application
import com.jalrolio.project.utils.ToastUtils
import com.jalrolio.project.utils.UserInfo

/**
 * Gives the toast helper and the member store their context before any screen starts.
 */
class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ToastUtils.init(this)
        UserInfo.init(this)
    }
}
