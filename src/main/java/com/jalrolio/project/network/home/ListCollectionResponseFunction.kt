/*
 * Lets the collection-list reply through, ListCollection payload included, only when its body code
 * is 200.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.bean.ListCollection
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * @desc 收藏列表
 */
internal object ListCollectionResponseFunction : Function<BaseResponse<ListCollection>, Observable<BaseResponse<ListCollection>>> {
    override fun apply(it: BaseResponse<ListCollection>): Observable<BaseResponse<ListCollection>> {
        // Otherwise it emits an error with msg as its message, ending the stream before any
        // onNext.
        return if (it.code == 200) Observable.just(it) else Observable.error(Throwable(it.msg))
    }
}
