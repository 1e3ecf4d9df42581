/*
 * An exception that holds a server error code and message, shown by toString.
 */
package com.jalrolio.project.network

/**
 * @description: 服务器返回的错误信息
 */

class ServerException(val code: Int, val msg: String) : Exception() {

    override fun toString(): String {
        return "ServerException(code=$code, msg='$msg')"
    }
}
