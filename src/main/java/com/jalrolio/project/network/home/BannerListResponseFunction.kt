/*
 * Guards the banner-list reply: with body code 200 the whole BaseResponse, list included, is
 * emitted once and the stream completes.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.bean.BannerBean
import com.jalrolio.project.bean.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * @desc 轮播图
 */
internal object BannerListResponseFunction : Function<BaseResponse<ArrayList<BannerBean>>, Observable<BaseResponse<ArrayList<BannerBean>>>> {
    override fun apply(it: BaseResponse<ArrayList<BannerBean>>): Observable<BaseResponse<ArrayList<BannerBean>>> {
        // Other codes emit only an error carrying msg, and no list.
        return if (it.code == 200) Observable.just(it) else Observable.error(Throwable(it.msg))
    }
}
