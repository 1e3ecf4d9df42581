/*
 * Forwards the singer-list reply only when the body code is 200, and is typed to return
 * ObservableSource, which flatMap accepts just as well.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.bean.SingerBean
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * @desc 歌手列表
 */
internal object SingerListResponseFunction : Function<BaseResponse<SingerBean>, ObservableSource<BaseResponse<SingerBean>>> {
    override fun apply(it: BaseResponse<SingerBean>): ObservableSource<BaseResponse<SingerBean>> {
        // Both branches return Observable, which implements ObservableSource, and other codes give
        // an error carrying msg.
        return if (it.code == 200) Observable.just(it) else Observable.error(Throwable(it.msg))
    }
}
