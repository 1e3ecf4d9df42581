/*
 * Forwards the version reply, VersionBean payload included, only when its body code equals 200.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.bean.VersionBean
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * @desc 版本更新
 */
internal object VersionResponseFunction : Function<BaseResponse<VersionBean>, Observable<BaseResponse<VersionBean>>> {
    override fun apply(it: BaseResponse<VersionBean>): Observable<BaseResponse<VersionBean>> {
        // Other codes become an error carrying msg, so no VersionBean reaches onNext.
        return if (it.code == 200) Observable.just(it) else Observable.error(Throwable(it.msg))
    }
}
