package com.jalrolio.project.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * A small dialog showing a spinning progress indicator while a request runs. Back closes it,
 * a touch outside does not.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val density = context.resources.displayMetrics.density
        val padding = (20 * density).toInt()
        val progressBar = ProgressBar(context)
        progressBar.setPadding(padding, padding, padding, padding)
        progressBar.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            setCornerRadius(8 * density)
        }
        setContentView(progressBar)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
    }
}
