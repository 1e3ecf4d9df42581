/*
 * Issues the home-screen requests and hands each reply to an Observer supplied by the caller.
 * Every method sends its map to the matching call on the shared apiservice and passes the reply
 * through a ResponseFunction that keeps or rejects it by body code. The request and that check run
 * on the io scheduler, and results reach the observer on the Android main thread. All methods
 * except playTongji also compose the binding from the given LifecycleProvider, which ends the
 * stream once that lifecycle reaches its matching end event. getInstance hands out one lazily
 * created shared instance.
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
import com.jalrolio.project.network.ApiService
import com.jalrolio.project.network.DataRetrofit
import com.trello.rxlifecycle2.LifecycleProvider
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @desc 首页主界面网络请求
 */
class HomeRemoteDataSource : HomeDataSource {
    /**
     * Built once per instance from DataRetrofit.getRetrofitService(), and every request method
     * below reads this same ApiService.
     */
    val apiservice: ApiService = DataRetrofit.getRetrofitService()

    companion object {
        // Holds the shared instance and stays null until the first getInstance call.
        private var instance: HomeRemoteDataSource? = null

        // @Synchronized locks on the companion object, so two threads calling at once cannot both
        // see null and each build an instance.
        @Synchronized
        fun getInstance(): HomeRemoteDataSource {
            // The first call constructs the data source, and with it the ApiService; later calls
            // reuse that object.
            if (instance == null) {
                instance = HomeRemoteDataSource()
            }
            // The !! cannot throw here, because the field was set just above while the lock is
            // still held.
            return instance!!
        }
    }

    /**
     * 搜索
     */
    override fun search(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<SearchBean>>
    ) {
        // Order of steps: flatMap checks the body code, subscribeOn(io) starts the request and
        // that check on an io thread, unsubscribeOn(io) runs disposal there, observeOn moves
        // onNext and onError to the main thread, and compose binds the stream to the lifecycle. A
        // body with code 200 reaches onNext as BaseResponse<SearchBean>, while a failed request or
        // any other code reaches onError.
        apiservice.search(map).flatMap(SearchResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 播放歌曲统计
     */
    override fun playTongji(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<Any>>
    ) {
        // No lifecycle binding is composed into this chain, so it runs until the request completes
        // or fails whatever state lifecycleProvider is in, and callbacks still arrive on the main
        // thread.
        apiservice.playTongji(map).flatMap(PlayTongjiResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * 登陆统计
     */
    override fun loginTongji(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<Any>>
    ) {
        // A login statistics reply with code 200 reaches onNext as BaseResponse<Any>.
        apiservice.loginTongji(map).flatMap(LoginTongjiResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 检查是否已获得歌曲下载权
     */
    override fun checkDownBymusic(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<ArrayList<String>>>
    ) {
        // CheckDownBymusicResponseFunction also passes code 500, so onNext here can receive a 500
        // body, and the observer has to branch on code before it uses the string list.
        apiservice.checkDownBymusic(map).flatMap(CheckDownBymusicResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 支付宝购买歌曲生成订单
     */
    override fun aliPayBuyMusic(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<SubmitOrder>>
    ) {
        // On code 200 the observer gets the SubmitOrder payload in onNext on the main thread, and
        // if the lifecycle ends first, no order value arrives.
        apiservice.aliPayBuyMusic(map).flatMap(AliPayBuyMusicResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 微信购买歌曲生成订单
     */
    override fun weChatBuyMusic(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<WechatPayBean>>
    ) {
        // Works like aliPayBuyMusic but yields WechatPayBean, and a rejected code reaches onError
        // with the server msg.
        apiservice.weChatBuyMusic(map).flatMap(WeChatBuyMusicResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 版本更新
     */
    override fun version(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<VersionBean>>
    ) {
        // The version reply reaches onNext as BaseResponse<VersionBean> only for code 200.
        apiservice.version(map).flatMap(VersionResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 取消收藏歌曲
     */
    override fun cancelCollection(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<Any>>
    ) {
        // The result type is BaseResponse<Any>, so the observer learns of success from onNext
        // itself rather than from a payload.
        apiservice.cancelCollection(map).flatMap(CancelCollectionResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 音乐详情
     */
    override fun musicDetails(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<MusicDetailsBean>>
    ) {
        // The map is handed to apiservice.musicDetails without being read or changed here.
        apiservice.musicDetails(map).flatMap(MusicDetailsResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 订单列表
     */
    override fun orderList(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<OrderListBean>>
    ) {
        // On a body whose code is not 200, the OrderListBean is dropped and onError gets a
        // Throwable whose message is msg.
        apiservice.orderList(map).flatMap(OrderListResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 轮播图
     */
    override fun bannerList(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<ArrayList<BannerBean>>>
    ) {
        // The gate checks only code, so an empty banner list with code 200 still reaches onNext.
        apiservice.bannerList(map).flatMap(BannerListResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 发表评论
     */
    override fun addComment(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<Any>>
    ) {
        // Success shows as onNext with BaseResponse<Any>, and the comment itself travels only
        // inside map.
        apiservice.addComment(map).flatMap(AddCommentResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 评论列表
     */
    override fun listComment(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<ListComment>>
    ) {
        // The comment list arrives in onNext as BaseResponse<ListComment>, and only for code 200.
        apiservice.listComment(map).flatMap(ListCommentResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 收藏歌曲
     */
    override fun addCollection(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<Any>>
    ) {
        // Like cancelCollection, this takes a map and delivers BaseResponse<Any>, differing only
        // in the ApiService call and the response gate.
        apiservice.addCollection(map).flatMap(AddCollectionResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 收藏列表
     */
    override fun listCollection(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<ListCollection>>
    ) {
        // Nothing is cached here, so each call issues a new request and delivers a fresh
        // BaseResponse<ListCollection>.
        apiservice.listCollection(map).flatMap(ListCollectionResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 求谱
     */
    override fun seekingSong(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<Any>>
    ) {
        // Code 200 goes to onNext and every other code goes to onError, as decided by
        // SeekingSongResponseFunction.
        apiservice.seekingSong(map).flatMap(SeekingSongResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 个人信息
     */
    override fun userInfo(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<UserBean>>
    ) {
        // UserInfoResponseFunction returns ObservableSource, which flatMap accepts, and the
        // observer still gets BaseResponse<UserBean>.
        apiservice.userInfo(map).flatMap(UserInfoResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 音乐列表
     */
    override fun musicList(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<SongBean>>
    ) {
        // The song list reaches onNext as BaseResponse<SongBean>, and if the lifecycle ends before
        // the reply, nothing is delivered.
        apiservice.musicList(map).flatMap(MusicListResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }

    /**
     * 歌手列表
     */
    override fun singerList(
        lifecycleProvider: LifecycleProvider<*>,
        map: Map<String, Any>,
        observer: Observer<BaseResponse<SingerBean>>
    ) {
        // Like userInfo, this gate returns ObservableSource, and code 200 yields
        // BaseResponse<SingerBean> on the main thread.
        apiservice.singerList(map).flatMap(SingerListResponseFunction)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle()).subscribe(observer)
    }
}
