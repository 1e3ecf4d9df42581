/*
 * Immutable pairing of a numeric id with a name, compared by value.
 */
package com.jalrolio.project.bean

data class PayType(
    val id: Int,
    val name: String
)
