/*
 * Holds the image string for one banner entry.
 */
package com.jalrolio.project.bean

data class BannerBean(
    val img: String
)
