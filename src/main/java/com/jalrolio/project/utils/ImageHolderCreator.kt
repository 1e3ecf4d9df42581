/*
 * Builds each banner item as an ImageView that Glide fills from o with rounded corners.
 */
package com.jalrolio.project.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class ImageHolderCreator : HolderCreator, com.to.aboomy.banner.HolderCreator {
    override fun createView(context: Context, index: Int, o: Any): View? {

        val iv = ImageView(context)
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
        iv.scaleType = ImageView.ScaleType.FIT_XY
        val options = RequestOptions.bitmapTransform(RoundedCorners(12))
        // o goes straight to Glide, so it can be any model Glide can load.
        Glide.with(iv).load(o).apply(options).into(iv)
        iv.setOnClickListener {
        }
        return iv
    }

}
