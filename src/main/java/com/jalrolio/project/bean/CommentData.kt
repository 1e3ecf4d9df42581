/*
 * Holds one comment on a piece of music, with its text, images, author details, shop reply,
 * zan_count, and the music and singer it belongs to.
 */
package com.jalrolio.project.bean

data class CommentData(
    val content: String,
    val create_time: String,
    val id: Int,
    val images: String,
    val is_show: Int,
    val member_img: String,
    val member_no: String,
    val music_id: Int,
    val music_name: String,
    val nickname: String,
    val reply_time: String,
    val shop_reply: String,
    val zan_count: Int,
    val singer_name: String,
    val singer_img: String
)
