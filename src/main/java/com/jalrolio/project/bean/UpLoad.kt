/*
 * Immutable holder of three strings, create_time, img_path and path, compared by value.
 */
package com.jalrolio.project.bean

data class UpLoad(val create_time: String, val img_path: String, val path: String)
