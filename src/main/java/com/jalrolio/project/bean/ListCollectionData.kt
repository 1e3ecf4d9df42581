/*
 * One collection entry, tying a member to a song and its singer by ids and names.
 */
package com.jalrolio.project.bean

data class ListCollectionData(
    val add_time: String,
    val id: Int,
    val img: String,
    val member_no: String,
    val music_id: Int,
    val music_name: String,
    val nickname: String,
    val singer_id: Int,
    val singer_name: String
)
