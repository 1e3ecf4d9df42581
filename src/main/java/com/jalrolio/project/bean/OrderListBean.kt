/*
 * Holds one page of OrderListData rows; page is a String, while page_count is an Int.
 */
package com.jalrolio.project.bean

data class OrderListBean(
    val data_list: List<OrderListData>,
    val page: String,
    val page_count: Int
)
