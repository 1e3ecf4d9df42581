/*
 * Declares callback-style data access for the home feature: each method takes a LifecycleProvider,
 * a request map and an Observer, returns nothing, and delivers its BaseResponse through the
 * observer. The payload types match the same-named methods of ApiService. HomeDataRepository
 * implements this interface by forwarding to another HomeDataSource.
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

interface HomeDataSource {
    /**
     * LifecycleProvider<*> accepts a provider for any lifecycle event type, so activity and
     * fragment providers both fit the same signature.
     */
    fun version(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<VersionBean>>)
    /**
     * A payload of Any means the data part of the reply is given no concrete type here; callers
     * receive the BaseResponse and read what they need from it.
     */
    fun cancelCollection(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<Any>>)
    fun musicDetails(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<MusicDetailsBean>>)
    fun orderList(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<OrderListBean>>)
    /**
     * bannerList and checkDownBymusic are the only methods whose payload is a list rather than a
     * single object.
     */
    fun bannerList(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<ArrayList<BannerBean>>>)
    fun addComment(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<Any>>)
    fun listComment(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<ListComment>>)
    fun addCollection(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<Any>>)
    fun listCollection(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<ListCollection>>)
    fun seekingSong(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<Any>>)
    fun userInfo(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<UserBean>>)
    fun musicList(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<SongBean>>)
    fun singerList(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<SingerBean>>)
    fun search(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<SearchBean>>)
    fun playTongji(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<Any>>)
    fun loginTongji(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<Any>>)
    fun checkDownBymusic(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<ArrayList<String>>>)
    /**
     * The two purchase methods differ in payload: weChatBuyMusic yields a WechatPayBean, and
     * aliPayBuyMusic yields a SubmitOrder.
     */
    fun weChatBuyMusic(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<WechatPayBean>>)
    fun aliPayBuyMusic(lifecycleProvider: LifecycleProvider<*>,map: Map<String,Any>, observer: Observer<BaseResponse<SubmitOrder>>)
}
