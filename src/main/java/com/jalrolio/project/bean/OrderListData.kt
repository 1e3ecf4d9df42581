/*
 * Immutable record of one order; money is kept as a String, while pay_id, pay_type and status are
 * Int values.
 */
package com.jalrolio.project.bean

data class OrderListData(
    val add_time: String,
    val desc: String,
    val id: Int,
    val member_no: String,
    val money: String,
    val nickname: String,
    val order_no: String,
    val pay_id: Int,
    val pay_time: String,
    val pay_type: Int,
    val status: Int
)
