/*
 * Immutable holder of a user's profile fields; is_vip, sex and end_time_vip are plain Ints with no
 * range checks.
 */
package com.jalrolio.project.bean

data class UserBean(
    val add_time: String,
    val birthday: String,
    val end_time_vip: Int,
    val id: Int,
    val is_vip: Int,
    val login_time: String,
    val member_img: String,
    val member_no: String,
    val nickname: String,
    val phone: String,
    val sex: Int,
    val update_time: String
)
