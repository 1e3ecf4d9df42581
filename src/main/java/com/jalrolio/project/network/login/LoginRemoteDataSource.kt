/*
 * Wraps each ApiService request in an RxJava chain that treats only a response code of 200 as
 * success, runs the request on the IO scheduler and delivers results to the caller's Observer on
 * the Android main thread. Every method follows the same order: call ApiService, flatMap a non-200
 * body into an error carrying its msg, switch threads, bind to the lifecycle, then subscribe. One
 * shared instance, created lazily through the companion, holds the single ApiService fetched when
 * it is constructed.
 */
package com.jalrolio.project.network.login

import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.bean.MembershipPackage
import com.jalrolio.project.bean.SubmitOrder
import com.jalrolio.project.bean.UpLoad
import com.jalrolio.project.bean.UserBean
import com.jalrolio.project.bean.WechatPayBean
import com.jalrolio.project.network.ApiService
import com.jalrolio.project.network.DataRetrofit
import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.RequestBody

/**
 * Results are pushed to the given Observer rather than returned, so callers get no Disposable back
 * and rely on the lifecycle binding to stop delivery.
 */
class LoginRemoteDataSource : LoginDataSource {

    /**
     * Assigned once in init, so every request from this instance goes through the same service
     * object from DataRetrofit.
     */
    private val apiservice: ApiService

    init {
        this.apiservice = DataRetrofit.getRetrofitService()
    }

    companion object {
        private var instance: LoginRemoteDataSource? = null
            /**
             * The getter creates the instance on its first read, which is why getInstance can
             * apply !! without ever meeting null.
             */
            @JvmName("instanceOrNew") get() {
                if (field == null) {
                    field = LoginRemoteDataSource()
                }
                return field
            }

        @Synchronized
        fun getInstance(): LoginRemoteDataSource {
            return instance!!
        }
    }

    /**
     * compose(bindToLifecycle) ends the stream at the provider's matching lifecycle end event, so
     * callbacks stop once the owning component is torn down.
     */
    override fun login(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<UserBean>>) {
        // A body with code 200 passes to onNext unchanged; any other code, for example 401,
        // becomes a Throwable built from the body's msg, so onError receives server-side failures
        // as well as network exceptions.
        apiservice.login(map).flatMap { baseResponse ->
            if (baseResponse.code == 200) {
                Observable.just(baseResponse)
            } else {
                Observable.error(Throwable(baseResponse.msg))
            }
        }
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe(observer)
    }

    /**
     * Same chain as login; on code 200 the untyped Any payload is handed to onNext as it arrived.
     */
    override fun sendMsg(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {
        apiservice.sendMsg(map).flatMap { baseResponse ->
            if (baseResponse.code == 200) {
                Observable.just(baseResponse)
            } else {
                Observable.error(Throwable(baseResponse.msg))
            }
        }
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe(observer)
    }

    /**
     * Takes a ready RequestBody instead of a map, so the caller sets the content type and encoding
     * of the upload.
     */
    override fun upload(lifecycleProvider: LifecycleProvider<*>, body: RequestBody, observer: Observer<BaseResponse<UpLoad>>) {
        apiservice.upload(body).flatMap { baseResponse ->
            if (baseResponse.code == 200) {
                Observable.just(baseResponse)
            } else {
                Observable.error(Throwable(baseResponse.msg))
            }
        }
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe(observer)
    }

    /**
     * Same 200 check; any other code surfaces only as the msg text inside onError.
     */
    override fun modifyPersonalInformation(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {
        apiservice.modifyPersonalInformation(map).flatMap { baseResponse ->
            if (baseResponse.code == 200) {
                Observable.just(baseResponse)
            } else {
                Observable.error(Throwable(baseResponse.msg))
            }
        }
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe(observer)
    }

    /**
     * On code 200 the SubmitOrder payload reaches onNext on the main thread.
     */
    override fun ordersSubmit(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<SubmitOrder>>) {
        apiservice.ordersSubmit(map).flatMap { baseResponse ->
            if (baseResponse.code == 200) {
                Observable.just(baseResponse)
            } else {
                Observable.error(Throwable(baseResponse.msg))
            }
        }
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe(observer)
    }

    /**
     * Sends no parameters; apart from that it uses the same chain and 200 rule.
     */
    override fun orderConfirm(lifecycleProvider: LifecycleProvider<*>, observer: Observer<BaseResponse<MembershipPackage>>) {
        apiservice.orderConfirm().flatMap { baseResponse ->
            if (baseResponse.code == 200) {
                Observable.just(baseResponse)
            } else {
                Observable.error(Throwable(baseResponse.msg))
            }
        }
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe(observer)
    }

    /**
     * On code 200 the WechatPayBean payload reaches onNext; any other code goes to onError.
     */
    override fun weChatSubmit(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<WechatPayBean>>) {
        apiservice.weChatSubmit(map).flatMap { baseResponse ->
            if (baseResponse.code == 200) {
                Observable.just(baseResponse)
            } else {
                Observable.error(Throwable(baseResponse.msg))
            }
        }
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe(observer)
    }
}
