/*
 * Groups two result lists, Munsic and Singer entries, into one immutable value.
 */
package com.jalrolio.project.bean

data class SearchBean(
    val munsic: List<Munsic>,
    val singer: List<Singer>
)
