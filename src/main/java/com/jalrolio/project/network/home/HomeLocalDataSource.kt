/*
 * Provides the local side of HomeDataSource for the home screen, taking the same RxJava Observer
 * callbacks as the other sources with each result wrapped in BaseResponse. It is obtained through
 * the companion getInstance as one shared object. The override bodies contain no statements, so a
 * call returns at once without reading the map, using the LifecycleProvider or invoking any
 * Observer method.
 */
package com.jalrolio.project.network.home

import android.content.Context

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

/**
 * 首页本地数据
 */
class HomeLocalDataSource (context: Context) : HomeDataSource {


    /**
     * The two payment calls differ only in result type: the WeChat variant declares a
     * WechatPayBean and the Alipay one below declares a SubmitOrder.
     */
    override fun weChatBuyMusic(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<WechatPayBean>>) {

    }

    override fun aliPayBuyMusic(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<SubmitOrder>>) {
    }

    override fun orderList(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<OrderListBean>>) {

    }

    override fun addComment(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {

    }

    override fun listComment(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<ListComment>>) {

    }

    override fun bannerList(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<ArrayList<BannerBean>>>) {

    }

    override fun search(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<SearchBean>>) {

    }

    override fun singerList(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<SingerBean>>) {

    }

    override fun musicDetails(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<MusicDetailsBean>>) {

    }

    override fun musicList(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<SongBean>>) {

    }

    override fun listCollection(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<ListCollection>>) {

    }

    override fun seekingSong(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {

    }

    override fun playTongji(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {

    }

    override fun loginTongji(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {

    }

    /**
     * Declares its result as a list of strings inside BaseResponse, unlike the bean-typed results
     * around it.
     */
    override fun checkDownBymusic(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<ArrayList<String>>>) {

    }

    override fun userInfo(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<UserBean>>) {

    }

    override fun addCollection(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {

    }

    override fun cancelCollection(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {
    }

    override fun version(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<VersionBean>>) {

    }

    companion object {
        /**
         * Holds the one shared instance; it is private and written only inside getInstance, so
         * every caller receives the same object.
         */
        private var INSTANCE: HomeLocalDataSource? = null

        @Synchronized
        fun getInstance(context: Context): HomeLocalDataSource {
            // Only the first call's Context is used; later calls return the existing object and
            // ignore the argument.
            if (INSTANCE == null) {
                INSTANCE = HomeLocalDataSource(context)
            }
            // The !! cannot throw here, since INSTANCE was assigned just above or on an earlier
            // call under the same lock, and nothing resets it.
            return INSTANCE!!
        }
    }

}
