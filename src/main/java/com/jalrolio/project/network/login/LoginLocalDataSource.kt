/*
 * Supplies the local LoginDataSource as a single shared object; its overrides have empty bodies,
 * so they return immediately without using their arguments or calling the observer.
 */
package com.jalrolio.project.network.login

import android.content.Context

import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.bean.MembershipPackage
import com.jalrolio.project.bean.SubmitOrder
import com.jalrolio.project.bean.UpLoad
import com.jalrolio.project.bean.UserBean
import com.jalrolio.project.bean.WechatPayBean
import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.Observer

import okhttp3.RequestBody

/**
 * 登陆本地数据
 */
class LoginLocalDataSource (context: Context) : LoginDataSource {

    override fun weChatSubmit(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<WechatPayBean>>) {

    }

    override fun orderConfirm(lifecycleProvider: LifecycleProvider<*>, observer: Observer<BaseResponse<MembershipPackage>>) {

    }

    override fun ordersSubmit(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<SubmitOrder>>) {

    }

    override fun modifyPersonalInformation(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {

    }

    override fun upload(lifecycleProvider: LifecycleProvider<*>, body: RequestBody, observer: Observer<BaseResponse<UpLoad>>) {

    }

    override fun login(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<UserBean>>) {

    }

    override fun sendMsg(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {

    }

    companion object {
        /**
         * Private and set only in getInstance, so all callers share one instance.
         */
        private var INSTANCE: LoginLocalDataSource? = null

        @Synchronized
        fun getInstance(context: Context): LoginLocalDataSource {
            // The Context is used only on the first call; later calls keep the existing instance
            // whatever Context they pass.
            if (INSTANCE == null) {
                INSTANCE = LoginLocalDataSource(context)
            }
            // Cannot be null at this point because the check above fills it under the same lock.
            return INSTANCE!!
        }
    }

}
