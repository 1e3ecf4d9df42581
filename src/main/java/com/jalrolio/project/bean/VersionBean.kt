/*
 * Immutable version record: intro text, url, version_no string and an Int is_coerce flag.
 */
package com.jalrolio.project.bean

data class VersionBean(
    val intro: String,
    val is_coerce: Int,
    val url: String,
    val version_no: String
)
