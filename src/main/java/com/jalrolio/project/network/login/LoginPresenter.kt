/*
 * Forwards login, SMS, profile-edit, upload, order-confirm, order-submit and WeChat-pay requests
 * from an attached view to LoginDataSource, and routes each result back to the matching success or
 * failure method on that view. Every request casts the current view to LifecycleProvider and hands
 * it to the data source together with the parameters and an inline Observer. Each Observer passes
 * BaseResponse.data on onNext and the error message on onError, while onSubscribe and onComplete
 * do nothing. The nullable view field is the only state the methods share, so attachView must come
 * before any request.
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
import io.reactivex.disposables.Disposable
import okhttp3.RequestBody

/**
 * The data source is fixed at construction, and the view is swapped through attachView and
 * detachView.
 */
class LoginPresenter(private val mDataRepository: LoginDataSource) : LoginContent.Presenter {



    override fun wechatPayRequest(map: Map<String, Any>) {
        // The cast runs when the request is made, so calling before attachView, or with a view
        // that is not a LifecycleProvider, throws before the data source is reached.
        mDataRepository.weChatSubmit(mView as LifecycleProvider<*>,map,object : Observer<BaseResponse<WechatPayBean>> {
            override fun onComplete() {
            }

            // The Disposable is not kept, so no method of this presenter can cancel a request once
            // it has started.
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<WechatPayBean>) {
                // Only t.data is handed to the view.
                mView!!.wechatPaySucess(t.data)
            }

            override fun onError(e: Throwable) {
                // e.message is nullable, and toString on a null message yields the text "null",
                // which then reaches wechatPayFail.
                mView!!.wechatPayFail(e.message.toString())
            }
        })
    }

    override fun orderConfirmRequest() {
        // Unlike the other requests, this one sends no parameters and passes only the lifecycle
        // provider and the observer.
        mDataRepository.orderConfirm( mView as LifecycleProvider<*>,object : Observer<BaseResponse<MembershipPackage>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<MembershipPackage>) {
                mView!!.orderConfirmSucess(t.data)
            }

            override fun onError(e: Throwable) {
                mView!!.orderConfirmFail(e.message.toString())
            }
        })
    }
    override fun ordersSubmitRequest(map: Map<String, Any>) {
        mDataRepository.ordersSubmit( mView as LifecycleProvider<*>,map,object : Observer<BaseResponse<SubmitOrder>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<SubmitOrder>) {
                mView!!.ordersSubmitSucess(t.data)
            }

            override fun onError(e: Throwable) {
                mView!!.ordersSubmitFail(e.message.toString())
            }
        })
    }

    override fun modifyPersonalInformationRequest(map: Map<String, Any>) {
        mDataRepository.modifyPersonalInformation( mView as LifecycleProvider<*>,map,object : Observer<BaseResponse<Any>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<Any>) {
                // With data typed as Any, the view receives it as text, so a null data arrives as
                // the string "null".
                mView!!.modifyPersonalInformationSucess(t.data.toString())
            }

            override fun onError(e: Throwable) {
                mView!!.modifyPersonalInformationFail(e.message.toString())
            }
        })
    }

    override fun uploadRequest(body: RequestBody) {
        // The body is forwarded exactly as the caller built it, and the presenter adds nothing to
        // it.
        mDataRepository.upload( mView as LifecycleProvider<*>,body,object : Observer<BaseResponse<UpLoad>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<UpLoad>) {
                mView!!.uploadSucess(t.data)
            }

            override fun onError(e: Throwable) {
                mView!!.uploadFail(e.message.toString())
            }
        })
    }

    override fun loginRequest(map: Map<String, Any>) {
        mDataRepository.login(mView as LifecycleProvider<*>,map,object : Observer<BaseResponse<UserBean>>{
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
            }
            override fun onNext(t: BaseResponse<UserBean>) {
                // t.data is passed without a null check, so the view decides what an empty user
                // means.
                mView!!.loginSucess(t.data)
            }

            override fun onError(e: Throwable) {
                    mView!!.loginFail(e.message.toString())
            }
        })
    }

    override fun sendMsgRequest(map: Map<String, Any>) {
        mDataRepository.sendMsg(mView as LifecycleProvider<*>,map,object : Observer<BaseResponse<Any>>{
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<Any>) {
                // Like the profile update, any data is turned into text here, and null becomes
                // "null".
                mView!!.sendMsgSucess(t.data.toString())
            }

            override fun onError(e: Throwable) {
                mView!!.sendMsgFail(e.message.toString())
            }
        })
    }

    /**
     * Null until attachView and again after detachView. The callbacks read it when the response
     * arrives, not when the request is made.
     */
    var mView: LoginContent.View? = null
    /**
     * This must run before any request method, because each one casts mView at call time.
     */
    override fun attachView(baseView: LoginContent.View) {
      mView = baseView
    }

    /**
     * Any request made after this fails at the cast instead of being sent.
     */
    override fun detachView() {
      mView = null
    }


}
