/*
 * Holds one signed payment request's parameters as immutable values.
 */
package com.jalrolio.project.bean

data class Pay(
    val appid: String,
    val noncestr: String,
    val `package`: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: Int
)
