/*
 * Immutable data holder for a song and its singer; generated equals, hashCode, copy and toString
 * cover every constructor field.
 */
package com.jalrolio.project.bean

import java.io.Serializable

/**
 * Serializable requires each field value to be serializable at runtime; update_time is typed Any,
 * so a non-serializable value there makes serialization throw.
 */
data class SongData(
    val add_time: String,
    val id: Int,
    val img: List<String>,
    val initials: String,
    val is_vip: Int,
    val name: String,
    val pinyin: String,
    val singer_id: Int,
    val singer_initials: String,
    val singer_name: String,
    val singer_pinyin: String,
    val update_time: Any,
    val singer_img: String
):Serializable
