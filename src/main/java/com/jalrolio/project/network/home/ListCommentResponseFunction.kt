/*
 * Accepts the comment-list reply only with body code 200, re-emitting that same BaseResponse as a
 * single item.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.bean.ListComment
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * @desc 评论列表
 */
internal object ListCommentResponseFunction : Function<BaseResponse<ListComment>, Observable<BaseResponse<ListComment>>> {
    override fun apply(it: BaseResponse<ListComment>): Observable<BaseResponse<ListComment>> {
        // Any other code yields an error carrying msg, and the ListComment payload is dropped.
        return if (it.code == 200) Observable.just(it) else Observable.error(Throwable(it.msg))
    }
}
