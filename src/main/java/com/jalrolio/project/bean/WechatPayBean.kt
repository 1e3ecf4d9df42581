/*
 * Immutable holder pairing an order_no string with a Pay value; its equality also relies on Pay's
 * equals.
 */
package com.jalrolio.project.bean

data class WechatPayBean(val order_no: String, val pay:Pay
)
