/*
 * Immutable record; `val` needs backticks because val is a Kotlin keyword.
 */
package com.jalrolio.project.bean

data class PayData(
    val id: Int,
    val key: String,
    val original_desc: String,
    val original_new: String,
    val `val`: String
)
