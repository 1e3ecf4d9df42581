/*
 * Checks the seekingSong reply and passes it on only when its body code is 200.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.bean.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * @desc 求谱
 */
internal object SeekingSongResponseFunction : Function<BaseResponse<Any>, Observable<BaseResponse<Any>>> {
    override fun apply(it: BaseResponse<Any>): Observable<BaseResponse<Any>> {
        // Any other code becomes an error carrying msg.
        return if (it.code == 200) Observable.just(it) else Observable.error(Throwable(it.msg))
    }
}
