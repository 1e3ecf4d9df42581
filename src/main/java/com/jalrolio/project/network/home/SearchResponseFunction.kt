/*
 * Forwards the search reply, SearchBean payload included, only when the body code is 200.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.bean.SearchBean
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * @desc 搜索
 */
internal object SearchResponseFunction : Function<BaseResponse<SearchBean>, Observable<BaseResponse<SearchBean>>> {
    override fun apply(it: BaseResponse<SearchBean>): Observable<BaseResponse<SearchBean>> {
        // Another code, such as 400, ends the stream with an error carrying msg.
        return if (it.code == 200) Observable.just(it) else Observable.error(Throwable(it.msg))
    }
}
