/*
 * Defines the MVP contract for the home feature: a Presenter takes each request as a parameter
 * map, and the View gets one result callback per request. Each Presenter method pairs with a
 * Fail(msg) callback and a Sucess(...) callback on the View named after the same endpoint, such as
 * versionRequest with versionFail and versionSucess. The two interfaces are bound to each other
 * through the BaseView and BasePresenter type parameters.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.base.BasePresenter
import com.jalrolio.project.base.BaseView
import com.jalrolio.project.bean.BannerBean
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

import java.util.ArrayList

interface HomeContent {
    interface View : BaseView<Presenter> {
        fun versionFail(msg: String)
        fun versionSucess(versionBean: VersionBean)

        fun cancelCollectionFail(msg: String)
        /**
         * Endpoints whose payload is typed Any report success with a String instead of a data
         * object; the same holds for addComment, addCollection, seekingSong, playTongji and
         * loginTongji.
         */
        fun cancelCollectionSucess(string: String)

        fun musicDetailsFail(msg: String)
        fun musicDetailsSucess(musicDetails: MusicDetailsBean)

        fun orderListFail(msg: String)
        fun orderListSucess(orders: OrderListBean)

        fun bannerListFail(msg: String)
        fun bannerListSucess(banners: ArrayList<BannerBean>)

        fun addCommentFail(msg: String)
        fun addCommentSucess(msg: String)

        fun listCommentFail(msg: String)
        fun listCommentSucess(listComment: ListComment)

        fun addCollectionFail(msg: String)
        fun addCollectionSucess(string: String)

        fun listCollectionFail(msg: String)
        fun listCollectionSucess(listCollection: ListCollection)

        fun seekingSongFail(msg: String)
        fun seekingSongSucess(string: String)

        fun userInfoFail(msg: String)
        fun userInfoSucess(user: UserBean)

        fun musicListFail(msg: String)
        /**
         * Receives the SongBean payload that ApiService.musicList declares.
         */
        fun musicListSucess(singerBean: SongBean)

        fun singerListFail(msg: String)
        fun singerListSucess(singerBean: SingerBean)

        fun searchFail(msg: String)
        fun searchSucess(searchBean: SearchBean)

        fun playTongjiFail(msg: String)
        fun playTongjiSucess(msg: String)

        fun loginTongjiFail(msg: String)
        fun loginTongjiSucess(msg: String)

        fun checkDownBymusicFail(msg: String)
        /**
         * This is the only success callback that also receives an Int code along with the payload,
         * so the View can act on the code as well as the list of strings.
         */
        fun checkDownBymusicSucess(code: Int,arrayList: ArrayList<String>)

        fun weChatBuyMusicFail(msg: String)
        fun weChatBuyMusicSucess(wechatPayBean: WechatPayBean)

        fun aliPayBuyMusicFail(msg: String)
        fun aliPayBuyMusicSucess(submitOrder: SubmitOrder)
    }

    /**
     * Requests take a read-only Map, which ApiService takes as it is.
     */
    interface Presenter : BasePresenter<View> {
        fun versionRequest(map: Map<String, Any>)
        fun cancelCollectionRequest(map: Map<String, Any>)
        fun musicDetailsRequest(map: Map<String, Any>)
        fun orderListRequest(map: Map<String, Any>)
        fun bannerListRequest(map: Map<String, Any>)
        /**
         * Pairs with addCommentFail and addCommentSucess even though it lacks the Request suffix;
         * loginTongji below does the same.
         */
        fun addComment(map: Map<String, Any>)
        fun listCommentRequest(map: Map<String, Any>)
        fun addCollectionRequest(map: Map<String, Any>)
        fun listCollectionRequest(map: Map<String, Any>)
        fun seekingSongRequest(map: Map<String, Any>)
        fun userInfoRequest(map: Map<String, Any>)
        fun musicListRequest(map: Map<String, Any>)
        fun singerListRequest(map: Map<String, Any>)
        fun searchRequest(map: Map<String, Any>)
        fun playTongjiRequest(map: Map<String, Any>)
        fun loginTongji(map: Map<String, Any>)
        fun checkDownBymusicRequest(map: Map<String, Any>)
        /**
         * These purchase requests lead to View results carrying the WechatPayBean or SubmitOrder
         * payloads declared by the matching ApiService methods.
         */
        fun weChatBuyMusicRequest(map: Map<String, Any>)
        fun aliPayBuyMusicRequest(map: Map<String, Any>)
    }
}
