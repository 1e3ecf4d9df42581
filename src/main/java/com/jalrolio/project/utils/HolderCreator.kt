/*
 * Contract for building the View shown for the item at index from data o.
 */
package com.jalrolio.project.utils

import android.content.Context
import android.view.View

interface HolderCreator {

    fun createView(context: Context, index: Int, o: Any): View?
}
