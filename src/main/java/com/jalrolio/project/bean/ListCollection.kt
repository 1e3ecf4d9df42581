/*
 * One page of collection entries, with the page as text and the page count as a number.
 */
package com.jalrolio.project.bean

data class ListCollection(
    val data_list: List<ListCollectionData>,
    val page: String,
    val page_count: Int
)
