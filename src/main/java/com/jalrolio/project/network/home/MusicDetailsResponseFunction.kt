/*
 * Forwards the music-details reply, MusicDetailsBean inside, only when its body code is exactly
 * 200.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.bean.MusicDetailsBean
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * @desc 音乐详情
 */
internal object MusicDetailsResponseFunction : Function<BaseResponse<MusicDetailsBean>, Observable<BaseResponse<MusicDetailsBean>>> {
    override fun apply(it: BaseResponse<MusicDetailsBean>): Observable<BaseResponse<MusicDetailsBean>> {
        // With 201 or any other code, it emits an error carrying msg instead.
        return if (it.code == 200) Observable.just(it) else Observable.error(Throwable(it.msg))
    }
}
