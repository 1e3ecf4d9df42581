/*
 * Lets the order-list reply with its OrderListBean payload continue only when the body code is
 * 200.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.bean.OrderListBean
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * @desc 订单列表
 */
internal object OrderListResponseFunction : Function<BaseResponse<OrderListBean>, Observable<BaseResponse<OrderListBean>>> {
    override fun apply(it: BaseResponse<OrderListBean>): Observable<BaseResponse<OrderListBean>> {
        // Any other code turns the reply into an error, so subscribers see onError with msg.
        return if (it.code == 200) Observable.just(it) else Observable.error(Throwable(it.msg))
    }
}
