/*
 * Wraps a response as a status code, message and typed data payload.
 */
package com.jalrolio.project.bean

class BaseResponse<T>(
    val code: Int,
    val msg: String,
    val data: T
) {
    override fun toString(): String {
        return "BaseResponse(code=$code, msg='$msg', data=$data)"
    }
}
