/*
 * One page of comments, with the same list, page and page count fields as the collection page.
 */
package com.jalrolio.project.bean

data class ListComment(
    val data_list: List<CommentData>,
    val page: String,
    val page_count: Int
)
