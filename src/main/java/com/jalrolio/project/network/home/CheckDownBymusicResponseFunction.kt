/*
 * Gates the download-right reply: body codes 200 and 500 pass as values, and any other code fails.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.bean.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * @desc 检查是否已获得歌曲下载权
 */
internal object CheckDownBymusicResponseFunction : Function<BaseResponse<ArrayList<String>>, Observable<BaseResponse<ArrayList<String>>>> {
    /**
     * Subscribers must check code in onNext, while a code such as 404 arrives as onError carrying
     * msg.
     */
    override fun apply(it: BaseResponse<ArrayList<String>>): Observable<BaseResponse<ArrayList<String>>> {
        // 500 也作为正常结果交给下游处理
        return if (it.code == 200 || it.code == 500) Observable.just(it) else Observable.error(Throwable(it.msg))
    }
}
