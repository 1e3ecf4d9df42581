/*
 * Sends each home-screen request to the matching HomeDataRepository method along with the caller's
 * parameter map, the attached view cast to a LifecycleProvider, and an anonymous RxJava Observer.
 * Each observer forwards the response's data (or its msg, for write-style calls) to the view's
 * matching success callback. It forwards the throwable's message to the matching fail callback.
 * The only shared state is mView, so the call order must be attachView, then any number of
 * requests, then detachView. onSubscribe and onComplete are empty in every observer, so the
 * presenter never keeps or disposes the subscription itself.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.bean.BannerBean
import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.bean.ListCollection
import com.jalrolio.project.bean.ListComment
import com.jalrolio.project.bean.MusicDetailsBean
import com.jalrolio.project.bean.OrderListBean
import com.jalrolio.project.bean.SearchBean
import com.jalrolio.project.bean.SingerBean
import com.jalrolio.project.bean.SongBean
import com.jalrolio.project.bean.SubmitOrder
import com.jalrolio.project.bean.UserBean
import com.jalrolio.project.bean.VersionBean
import com.jalrolio.project.bean.WechatPayBean
import com.trello.rxlifecycle2.LifecycleProvider
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * The repository is injected and never replaced, so every request in this presenter goes through
 * the same HomeDataRepository instance. It must expose one method per request taking a
 * LifecycleProvider, the map and an Observer.
 */
class HomePresenter constructor(private val homeDataSource: HomeDataRepository)
    : HomeContent.Presenter {
    /**
     * Null means no view is attached. The property is public and mutable, so code outside
     * attachView and detachView can also change which view receives callbacks.
     */
    var mView: HomeContent.View? = null

    /**
     * Only drops the reference and cancels nothing itself. Any request still in flight keeps
     * running unless the repository's lifecycle binding stops it.
     */
    override fun detachView() {
        mView = null
    }

    override fun singerListRequest(map: Map<String, Any>) {
        // The cast needs an attached view that also implements LifecycleProvider. With mView null,
        // casting to the non-null type throws before any request starts, so requests are only
        // valid between attachView and detachView. Every request method below uses the same
        // pattern.
        homeDataSource.singerList(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<SingerBean>> {
            override fun onComplete() {

            }

            // The Disposable is ignored, so this presenter has no handle to cancel the request.
            // Stopping it rests entirely with the repository and the LifecycleProvider passed in.
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseResponse<SingerBean>) {
                // The !! means the view must still be attached when the response arrives. After
                // detachView this throws NullPointerException instead of reaching the view; every
                // callback in this class behaves the same way.
                mView!!.singerListSucess(t.data)
            }

            override fun onError(e: Throwable) {
                // Throwable.message is nullable, and calling toString() on a null String? gives
                // the text "null". An exception without a message therefore reaches the view as
                // the four-letter string "null", not as null or an empty string.
                mView!!.singerListFail(e.message.toString())
            }

        })
    }

    override fun musicListRequest(map: Map<String, Any>) {
        homeDataSource.musicList(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<SongBean>> {
            // Nothing happens on completion because all view updates already happened in onNext. A
            // stream that completes without emitting leaves the view without either a success or a
            // fail callback.
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<SongBean>) {
                mView!!.musicListSucess(t.data)
            }

            override fun onError(e: Throwable) {
                mView!!.musicListFail(e.message.toString())
            }

        })
    }

    override fun userInfoRequest(map: Map<String, Any>) {
        homeDataSource.userInfo(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<UserBean>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<UserBean>) {
                mView!!.userInfoSucess(t.data)
            }

            override fun onError(e: Throwable) {
                mView!!.userInfoFail(e.message.toString())
            }
        })
    }

    override fun seekingSongRequest(map: Map<String, Any>) {
        // The payload type is Any, so the view gets its string form. A null data field arrives as
        // "null", and an object arrives as whatever its toString produces.
        homeDataSource.seekingSong(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<Any>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<Any>) {
                mView!!.seekingSongSucess(t.data.toString())
            }

            override fun onError(e: Throwable) {
                mView!!.seekingSongFail(e.message.toString())
            }
        })
    }

    override fun listCollectionRequest(map: Map<String, Any>) {
        homeDataSource.listCollection(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<ListCollection>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<ListCollection>) {
                mView!!.listCollectionSucess(t.data)
            }

            override fun onError(e: Throwable) {
                mView!!.listCollectionFail(e.message.toString())
            }
        })
    }

    override fun addCollectionRequest(map: Map<String, Any>) {
        // This observer sends the server's msg text to the view, not data. The same holds for
        // cancelCollection, addComment, loginTongji and playTongji: their success callbacks
        // receive a message string.
        homeDataSource.addCollection(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<Any>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<Any>) {
                mView!!.addCollectionSucess(t.msg)
            }

            override fun onError(e: Throwable) {
                mView!!.addCollectionFail(e.message.toString())
            }
        })
    }

    override fun listCommentRequest(map: Map<String, Any>) {
        homeDataSource.listComment(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<ListComment>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            // onError is declared before onNext here. That has no effect on behaviour, since
            // RxJava calls these methods by event type, not by the order they are written in.
            override fun onError(e: Throwable) {
                mView!!.listCommentFail(e.message.toString())
            }

            override fun onNext(t: BaseResponse<ListComment>) {
                mView!!.listCommentSucess(t.data)
            }
        })
    }

    override fun addComment(map: Map<String, Any>) {
        homeDataSource.addComment(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<Any>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<Any>) {

                mView!!.addCommentSucess(t.msg)
            }

            override fun onError(e: Throwable) {

                mView!!.addCommentFail(e.message.toString())
            }
        })
    }

    override fun bannerListRequest(map: Map<String, Any>) {
        // The banner payload is typed as ArrayList<BannerBean> and handed to the view as is. The
        // presenter does not filter or sort the list.
        homeDataSource.bannerList(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<ArrayList<BannerBean>>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<ArrayList<BannerBean>>) {
                mView!!.bannerListSucess(t.data)
            }

            override fun onError(e: Throwable) {
                mView!!.bannerListFail(e.message.toString())
            }
        })
    }

    /**
     * Same pattern as the other list requests. The map supplies any query parameters, and the
     * OrderListBean in data goes straight to the view.
     */
    override fun orderListRequest(map: Map<String, Any>) {
        homeDataSource.orderList(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<OrderListBean>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<OrderListBean>) {
                mView!!.orderListSucess(t.data)
            }

            override fun onError(e: Throwable) {
                mView!!.orderListFail(e.message.toString())
            }
        })
    }

    override fun musicDetailsRequest(map: Map<String, Any>) {
        homeDataSource.musicDetails(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<MusicDetailsBean>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<MusicDetailsBean>) {
                mView!!.musicDetailsSucess(t.data)
            }

            override fun onError(e: Throwable) {
                mView!!.musicDetailsFail(e.message.toString())
            }
        })
    }

    override fun cancelCollectionRequest(map: Map<String, Any>) {
        homeDataSource.cancelCollection(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<Any>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<Any>) {
                mView!!.cancelCollectionSucess(t.msg)
            }

            override fun onError(e: Throwable) {
                mView!!.cancelCollectionFail(e.message.toString())
            }
        })
    }

    /**
     * The VersionBean is passed through untouched. Any comparison with the installed version is
     * left to the view.
     */
    override fun versionRequest(map: Map<String, Any>) {
        homeDataSource.version(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<VersionBean>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<VersionBean>) {
                mView!!.versionSucess(t.data)
            }

            override fun onError(e: Throwable) {
                mView!!.versionFail(e.message.toString())
            }
        })
    }

    /**
     * Returns a WechatPayBean for the view to use. This presenter does not start or check the
     * payment itself.
     */
    override fun weChatBuyMusicRequest(map: Map<String, Any>) {
        homeDataSource.weChatBuyMusic(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<WechatPayBean>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<WechatPayBean>) {
                mView!!.weChatBuyMusicSucess(t.data)
            }

            override fun onError(e: Throwable) {
                mView!!.weChatBuyMusicFail(e.message.toString())
            }
        })
    }

    /**
     * Same flow as the WeChat request, but the data is a SubmitOrder. Again the view is
     * responsible for continuing the payment.
     */
    override fun aliPayBuyMusicRequest(map: Map<String, Any>) {
        homeDataSource.aliPayBuyMusic(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<SubmitOrder>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<SubmitOrder>) {
                mView!!.aliPayBuyMusicSucess(t.data)
            }

            override fun onError(e: Throwable) {
                mView!!.aliPayBuyMusicFail(e.message.toString())
            }
        })
    }

    /**
     * This is the only request that looks at the response code before calling the view.
     */
    override fun checkDownBymusicRequest(map: Map<String, Any>) {
        homeDataSource.checkDownBymusic(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<ArrayList<String>>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<ArrayList<String>>) {
                // The success callback always receives the code, so the view can tell which case
                // happened. For example, a response with code 200 and data ["a","b"] passes 200
                // and that list. A response with code 500 passes 500 and a new empty list,
                // whatever data contained. The fail callback is used only when the stream reports
                // an error.
                if (t.code == 200) {
                    mView!!.checkDownBymusicSucess(t.code, t.data)
                } else {
                    mView!!.checkDownBymusicSucess(t.code,ArrayList())
                }

            }

            override fun onError(e: Throwable) {
                mView!!.checkDownBymusicFail(e.message.toString())
            }
        })
    }

    override fun loginTongji(map: Map<String, Any>) {
        // The payload is ignored apart from msg. The view hears only the server's message text or
        // the error text.
        homeDataSource.loginTongji(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<Any>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<Any>) {
                mView!!.loginTongjiSucess(t.msg)
            }

            override fun onError(e: Throwable) {
                mView!!.loginTongjiFail(e.message.toString())
            }
        })
    }

    override fun playTongjiRequest(map: Map<String, Any>) {
        // Uses the same message-only pattern as loginTongji. The map carries whatever fields the
        // repository sends.
        homeDataSource.playTongji(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<Any>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<Any>) {
                mView!!.playTongjiSucess(t.msg)
            }

            override fun onError(e: Throwable) {
                mView!!.playTongjiFail(e.message.toString())
            }
        })
    }


    override fun searchRequest(map: Map<String, Any>) {
        // The SearchBean from data goes directly to searchSucess. An empty search result is still
        // delivered as a success, not a fail.
        homeDataSource.search(mView as LifecycleProvider<*>, map, object : Observer<BaseResponse<SearchBean>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<SearchBean>) {
                mView!!.searchSucess(t.data)
            }

            override fun onError(e: Throwable) {
                mView!!.searchFail(e.message.toString())
            }
        })
    }

    /**
     * Must be called before any request method, because the requests cast mView when they start.
     * Calling it again replaces the previous view without detaching it, so responses still pending
     * are delivered to the new view.
     */
    override fun attachView(baseView: HomeContent.View) {
        this.mView = baseView
    }


}
