/*
 * Implements LoginDataSource as a repository that hands every call straight to mRemote, passing on
 * the same lifecycle provider, parameters and observer. Results therefore reach the observer only
 * through the remote source. A single instance is created from the first remote and local pair
 * passed to getInstance.
 */
package com.jalrolio.project.network.login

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
 * The private constructor forces creation through getInstance.
 */
class LoginDataRepository private constructor(private val mRemote: LoginDataSource, private val mLocal: LoginDataSource): LoginDataSource {

    override fun weChatSubmit(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<WechatPayBean>>) {
        mRemote.weChatSubmit(lifecycleProvider,map,observer)
    }

    override fun orderConfirm(lifecycleProvider: LifecycleProvider<*>, observer: Observer<BaseResponse<MembershipPackage>>) {
        mRemote.orderConfirm(lifecycleProvider,observer)

    }

    override fun ordersSubmit(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<SubmitOrder>>) {
        mRemote.ordersSubmit(lifecycleProvider,map,observer)
    }

    override fun modifyPersonalInformation(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {
        mRemote.modifyPersonalInformation(lifecycleProvider,map,observer)
    }

    /**
     * The RequestBody is forwarded untouched, so any encoding must be done before this call.
     */
    override fun upload(lifecycleProvider: LifecycleProvider<*>, body: RequestBody, observer: Observer<BaseResponse<UpLoad>>) {
        mRemote.upload(lifecycleProvider,body,observer)
    }

    override fun login(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<UserBean>>) {
        mRemote.login(lifecycleProvider,map,observer)

    }

    override fun sendMsg(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {
        mRemote.sendMsg(lifecycleProvider,map,observer)
    }

    companion object {

        private var INSTANCE: LoginDataRepository? = null

        /**
         * Synchronized so that concurrent first calls create one repository; afterwards the remote
         * and local arguments are ignored, and a different pair cannot replace the stored sources.
         */
        @Synchronized
        fun getInstance(remote: LoginDataSource, local: LoginDataSource): LoginDataRepository {
            if (INSTANCE == null) {
                INSTANCE = LoginDataRepository(remote, local)
            }
            // Non-null here because the branch above assigns it and nothing resets it.
            return INSTANCE!!
        }
    }
}
