/*
 * Immutable holder for one music item's details and its singer's fields; equals, hashCode and copy
 * come from all nineteen properties.
 */
package com.jalrolio.project.bean

/**
 * coordinate, rhythm and update_time are typed Any, so readers must check their types before use.
 */
data class MusicDetailsBean(
    val add_time: String,
    val collection_count: Int,
    val comment_count: Int,
    val coordinate: Any,
    val id: Int,
    val img_datas: List<String>,
    val initials: String,
    val is_vip: Int,
    val name: String,
    val pinyin: String,
    val rhythm: Any,
    val singer_id: Int,
    val singer_img: String,
    val singer_initials: String,
    val singer_name: String,
    val singer_pinyin: String,
    val update_time: Any,
    val is_collection: Int,
    val donw_price: Double
)
