/*
 * Lets the order reply from aliPayBuyMusic reach downstream, with its SubmitOrder payload intact,
 * only when its body code is 200.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.bean.SubmitOrder
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * @desc 支付宝购买歌曲生成订单
 */
internal object AliPayBuyMusicResponseFunction : Function<BaseResponse<SubmitOrder>, Observable<BaseResponse<SubmitOrder>>> {
    override fun apply(it: BaseResponse<SubmitOrder>): Observable<BaseResponse<SubmitOrder>> {
        // A code like 500 turns into onError instead, so no SubmitOrder is delivered.
        return if (it.code == 200) Observable.just(it) else Observable.error(Throwable(it.msg))
    }
}
