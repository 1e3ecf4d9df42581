/*
 * Immutable value of id, image string and name; equality compares all three.
 */
package com.jalrolio.project.bean

data class Singer(
    val id: Int,
    val img: String,
    val name: String
)
