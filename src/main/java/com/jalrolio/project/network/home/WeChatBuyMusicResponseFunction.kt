/*
 * Lets the order reply from weChatBuyMusic, WechatPayBean payload inside, continue only when the
 * body code is 200.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.bean.WechatPayBean
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * @desc 微信购买歌曲生成订单
 */
internal object WeChatBuyMusicResponseFunction : Function<BaseResponse<WechatPayBean>, Observable<BaseResponse<WechatPayBean>>> {
    override fun apply(it: BaseResponse<WechatPayBean>): Observable<BaseResponse<WechatPayBean>> {
        // Any other code yields an error carrying msg and no WechatPayBean value.
        return if (it.code == 200) Observable.just(it) else Observable.error(Throwable(it.msg))
    }
}
