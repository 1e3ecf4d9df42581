/*
 * Turns a cancel-collection reply into a one-item stream when its code is 200, and into an error
 * stream otherwise.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.bean.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * @desc 取消收藏歌曲
 */
internal object CancelCollectionResponseFunction : Function<BaseResponse<Any>, Observable<BaseResponse<Any>>> {
    override fun apply(it: BaseResponse<Any>): Observable<BaseResponse<Any>> {
        // Subscribers read the failure text from the Throwable message.
        return if (it.code == 200) Observable.just(it) else Observable.error(Throwable(it.msg))
    }
}
