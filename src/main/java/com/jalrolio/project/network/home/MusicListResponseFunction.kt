/*
 * Passes the music-list reply, with its SongBean payload, downstream only when the body code
 * equals 200.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.bean.SongBean
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * @desc 音乐列表
 */
internal object MusicListResponseFunction : Function<BaseResponse<SongBean>, Observable<BaseResponse<SongBean>>> {
    override fun apply(it: BaseResponse<SongBean>): Observable<BaseResponse<SongBean>> {
        // Other codes produce an error whose message is the body's msg.
        return if (it.code == 200) Observable.just(it) else Observable.error(Throwable(it.msg))
    }
}
