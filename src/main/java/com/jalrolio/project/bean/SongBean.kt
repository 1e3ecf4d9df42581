/*
 * Holds one page of SongData entries with its page string and page count.
 */
package com.jalrolio.project.bean

data class SongBean(
    val data_list: List<SongData>,
    val page: String,
    val page_count: Int
)
