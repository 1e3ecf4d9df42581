/*
 * Acts as the HomeDataSource that callers use, forwarding every call unchanged to the remote
 * source given at construction, with its lifecycle provider, map and observer. Nothing is
 * returned; results and errors reach the caller only through the Observer it passed in. A single
 * shared instance is kept in the companion object and built on the first getInstance call.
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

import java.util.ArrayList

/**
 * Adds no caching, retry or transformation, so each method behaves exactly like the same method on
 * mRemote, including when it fails.
 */
class HomeDataRepository(private val mRemote: HomeDataSource, private val mLocal: HomeDataSource) : HomeDataSource {

    /**
     * The lifecycleProvider is passed on unchanged; any binding of the request to a screen's
     * lifecycle happens in mRemote, not here.
     */
    override fun search(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<SearchBean>>) {
        mRemote.search(lifecycleProvider, map, observer)
    }

    override fun playTongji(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {
        mRemote.playTongji(lifecycleProvider, map, observer)
    }

    override fun loginTongji(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {
        mRemote.loginTongji(lifecycleProvider, map, observer)
    }

    override fun checkDownBymusic(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<ArrayList<String>>>) {
        mRemote.checkDownBymusic(lifecycleProvider, map, observer)
    }

    override fun aliPayBuyMusic(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<SubmitOrder>>) {
        mRemote.aliPayBuyMusic(lifecycleProvider, map, observer)
    }

    override fun weChatBuyMusic(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<WechatPayBean>>) {
        mRemote.weChatBuyMusic(lifecycleProvider, map, observer)
    }

    override fun version(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<VersionBean>>) {
        mRemote.version(lifecycleProvider, map, observer)
    }

    override fun cancelCollection(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {
        mRemote.cancelCollection(lifecycleProvider, map, observer)
    }

    override fun musicDetails(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<MusicDetailsBean>>) {
        mRemote.musicDetails(lifecycleProvider, map, observer)
    }

    override fun orderList(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<OrderListBean>>) {
        mRemote.orderList(lifecycleProvider, map, observer)
    }

    override fun bannerList(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<ArrayList<BannerBean>>>) {
        mRemote.bannerList(lifecycleProvider, map, observer)
    }

    override fun addComment(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {
        mRemote.addComment(lifecycleProvider, map, observer)
    }

    override fun listComment(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<ListComment>>) {
        mRemote.listComment(lifecycleProvider, map, observer)
    }

    override fun addCollection(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {
        mRemote.addCollection(lifecycleProvider, map, observer)
    }

    override fun listCollection(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<ListCollection>>) {
        mRemote.listCollection(lifecycleProvider, map, observer)
    }

    override fun seekingSong(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<Any>>) {
        mRemote.seekingSong(lifecycleProvider, map, observer)
    }

    override fun userInfo(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<UserBean>>) {
        mRemote.userInfo(lifecycleProvider, map, observer)
    }

    override fun musicList(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<SongBean>>) {
        mRemote.musicList(lifecycleProvider, map, observer)
    }

    override fun singerList(lifecycleProvider: LifecycleProvider<*>, map: Map<String, Any>, observer: Observer<BaseResponse<SingerBean>>) {
        mRemote.singerList(lifecycleProvider, map, observer)
    }


    /**
     * Holds the process-wide instance, which lives as long as the class is loaded, so it keeps
     * whatever sources it was first built with.
     */
    companion object {
        /**
         * Read and written only inside the synchronized getInstance, which gives the visibility
         * across threads that a plain var would otherwise lack.
         */
        private var INSTANCE: HomeDataRepository? = null

        /**
         * Synchronized on the companion object, so two threads calling at once cannot each create
         * a repository.
         */
        @Synchronized
        fun getInstance(remote: HomeDataSource, local: HomeDataSource): HomeDataRepository {
            // Only the first call's arguments are used: getInstance(a, b) followed by
            // getInstance(c, d) returns the repository over a and b, and c and d are dropped.
            if (INSTANCE == null) {
                INSTANCE = HomeDataRepository(remote, local)
            }
            // The !! cannot throw here, since INSTANCE was either already set or was assigned just
            // above while the lock was held.
            return INSTANCE!!
        }

    }
}
