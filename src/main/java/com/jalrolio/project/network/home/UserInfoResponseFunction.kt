/*
 * Gates the user-info reply: body code 200 passes the response with its UserBean on, and any other
 * code fails.
 */
package com.jalrolio.project.network.home

import com.jalrolio.project.bean.BaseResponse
import com.jalrolio.project.bean.UserBean
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * @desc 个人信息
 */
internal object UserInfoResponseFunction : Function<BaseResponse<UserBean>, ObservableSource<BaseResponse<UserBean>>> {
    override fun apply(it: BaseResponse<UserBean>): ObservableSource<BaseResponse<UserBean>> {
        // The return type is ObservableSource, which Observable implements, and errors carry msg
        // as their message.
        return if (it.code == 200) Observable.just(it) else Observable.error(Throwable(it.msg))
    }
}
