/*
 * Declares the HTTP calls as a Retrofit interface. Each method is a POST to a path relative to the
 * Retrofit base URL, and sends its Map as the request body through the configured converter. Each
 * returns an RxJava Observable of BaseResponse that wraps the typed payload. With Retrofit's
 * RxJava adapter, nothing is sent until the Observable is subscribed, and each new subscription
 * sends the request again. Several methods share one path and differ only in the payload type the
 * reply is parsed into.
 */
package com.jalrolio.project.network

import com.jalrolio.project.bean.BannerBean
import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.bean.ListCollection
import com.jalrolio.project.bean.ListComment
import com.jalrolio.project.bean.MembershipPackage
import com.jalrolio.project.bean.MusicDetailsBean
import com.jalrolio.project.bean.OrderListBean
import com.jalrolio.project.bean.SearchBean
import com.jalrolio.project.bean.SingerBean
import com.jalrolio.project.bean.SongBean
import com.jalrolio.project.bean.SubmitOrder
import com.jalrolio.project.bean.UpLoad
import com.jalrolio.project.bean.UserBean
import com.jalrolio.project.bean.VersionBean
import com.jalrolio.project.bean.WechatPayBean

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Without this, Kotlin's Map<String, Any> is seen from Java as Map<String, ? extends Object>, and
 * Retrofit rejects wildcard parameter types when it builds the service, so creating the service
 * would fail for the methods below.
 */
@JvmSuppressWildcards
interface ApiService {
    @POST("Member/login")
    fun login(@Body map: Map<String, Any>): Observable<BaseResponse<UserBean>>

    @POST("Member/sendAuthCode")
    fun sendMsg(@Body map: Map<String, Any>): Observable<BaseResponse<Any>>

    @POST("Member/version")
    fun version(@Body map: Map<String, Any>): Observable<BaseResponse<VersionBean>>

    @POST("Music/cancelCollection")
    fun cancelCollection(@Body map: Map<String, Any>): Observable<BaseResponse<Any>>

    @POST("Music/musicDetails")
    fun musicDetails(@Body map: Map<String, Any>): Observable<BaseResponse<MusicDetailsBean>>

    @POST("Member/orderList")
    fun orderList(@Body map: Map<String, Any>): Observable<BaseResponse<OrderListBean>>

    @POST("Member/bannerList")
    fun bannerList(@Body map: Map<String, Any>): Observable<BaseResponse<ArrayList<BannerBean>>>

    @POST("Music/addComment")
    fun addComment(@Body map: Map<String, Any>): Observable<BaseResponse<Any>>

    @POST("Music/listComment")
    fun listComment(@Body map: Map<String, Any>): Observable<BaseResponse<ListComment>>

    @POST("Music/addCollection")
    fun addCollection(@Body map: Map<String, Any>): Observable<BaseResponse<Any>>

    @POST("Music/listCollection")
    fun listCollection(@Body map: Map<String, Any>): Observable<BaseResponse<ListCollection>>

    @POST("Member/saveMember")
    fun modifyPersonalInformation(@Body map: Map<String, Any>): Observable<BaseResponse<Any>>

    /**
     * The part name carries extra header text: Retrofit writes it into Content-Disposition as
     * name="avatar_file"; filename="img.jpg", so the server receives a file upload; the content
     * type comes from the RequestBody passed in.
     */
    @Multipart
    @POST("Member/upload")
    fun upload(@Part("avatar_file\"; filename=\"img.jpg\"") img: RequestBody): Observable<BaseResponse<UpLoad>>

    @POST("Member/ordersSubmit")
    fun ordersSubmit(@Body map: Map<String, Any>): Observable<BaseResponse<SubmitOrder>>

    @POST("Member/seekingSong")
    fun seekingSong(@Body map: Map<String, Any>): Observable<BaseResponse<Any>>

    @POST("Member/memberInfo")
    fun userInfo(@Body map: Map<String, Any>): Observable<BaseResponse<UserBean>>

    @POST("Music/musicList")
    fun musicList(@Body map: Map<String, Any>): Observable<BaseResponse<SongBean>>

    @POST("Music/singerList")
    fun singerList(@Body map: Map<String, Any>): Observable<BaseResponse<SingerBean>>

    /**
     * This is the only call here with no body, so the POST is sent with an empty request body.
     */
    @POST("Member/orderConfirm")
    fun orderConfirm(): Observable<BaseResponse<MembershipPackage>>

    @POST("Music/search")
    fun search(@Body map: Map<String, Any>): Observable<BaseResponse<SearchBean>>

    @POST("Member/playTongji")
    fun playTongji(@Body map: Map<String, Any>): Observable<BaseResponse<Any>>

    @POST("Member/loginTongji")
    fun loginTongji(@Body map: Map<String, Any>): Observable<BaseResponse<Any>>

    @POST("Member/checkDownBymusic")
    fun checkDownBymusic(@Body map: Map<String, Any>): Observable<BaseResponse<ArrayList<String>>>

    /**
     * This uses the same path as ordersSubmit, aliPayBuyMusic and weChatBuyMusic; the server sees
     * only the map, so the map's contents must produce a reply shaped like WechatPayBean, or the
     * declared type will not match what is parsed.
     */
    @POST("Member/ordersSubmit")
    fun weChatSubmit(@Body map: Map<String, Any>): Observable<BaseResponse<WechatPayBean>>

    @POST("Member/ordersSubmit")
    fun aliPayBuyMusic(@Body map: Map<String, Any>): Observable<BaseResponse<SubmitOrder>>

    @POST("Member/ordersSubmit")
    fun weChatBuyMusic(@Body map: Map<String, Any>): Observable<BaseResponse<WechatPayBean>>

}
