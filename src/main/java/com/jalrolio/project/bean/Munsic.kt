/*
 * A song with its singer's id, name and image, and an integer is_vip.
 */
package com.jalrolio.project.bean

data class Munsic(
    val id: Int,
    val is_vip: Int,
    val name: String,
    val singer_id: Int,
    val singer_name: String,
    val singer_img: String
)
