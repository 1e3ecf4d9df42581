/*
 * Holds one page of SingerData entries with its page string and page count.
 */
package com.jalrolio.project.bean

data class SingerBean(
    val data_list: List<SingerData>,
    val page: String,
    val page_count: Int
){
    override fun toString(): String {
        return "Data(data_list=$data_list, page='$page', page_count=$page_count)"
    }
}
