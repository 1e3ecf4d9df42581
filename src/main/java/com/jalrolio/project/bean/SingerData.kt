/*
 * Immutable singer record that can pass through Java serialization.
 */
package com.jalrolio.project.bean

import java.io.Serializable

data class SingerData(
    val add_time: String,
    val id: Int,
    val img: String,
    val initials: String,
    val name: String,
    val pinyin: String,
    val update_time: Any
): Serializable {
    override fun toString(): String {
        return "DataX(add_time='$add_time', id=$id, img='$img', initials='$initials', name='$name', pinyin='$pinyin', update_time=$update_time)"
    }
}
