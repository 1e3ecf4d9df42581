package com.jalrolio.project.utils

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Confirm dialog: builder() first, then title, message and buttons, then show(). A tapped button
 * closes the dialog and then runs its listener with the button view.
 */
class ShoppingCartAlertDialog(private val context: Context?) {

    private lateinit var builder: AlertDialog.Builder
    private var negativeListener: View.OnClickListener? = null
    private var positiveListener: View.OnClickListener? = null

    fun builder(): ShoppingCartAlertDialog {
        builder = AlertDialog.Builder(context!!)
        return this
    }

    fun setTitle(title: String): ShoppingCartAlertDialog {
        builder.setTitle(title)
        return this
    }

    fun setMsg(msg: String): ShoppingCartAlertDialog {
        builder.setMessage(msg)
        return this
    }

    fun setNegativeButton(text: String, listener: View.OnClickListener): ShoppingCartAlertDialog {
        builder.setNegativeButton(text, null)
        negativeListener = listener
        return this
    }

    fun setPositiveButton(text: String, listener: View.OnClickListener): ShoppingCartAlertDialog {
        builder.setPositiveButton(text, null)
        positiveListener = listener
        return this
    }

    fun show() {
        val dialog = builder.create()
        dialog.show()
        // The buttons exist only after show(); their own listeners replace the builder's.
        bind(dialog, DialogInterface.BUTTON_NEGATIVE, negativeListener)
        bind(dialog, DialogInterface.BUTTON_POSITIVE, positiveListener)
    }

    private fun bind(dialog: AlertDialog, which: Int, listener: View.OnClickListener?) {
        if (listener == null) return
        dialog.getButton(which)?.setOnClickListener {
            dialog.dismiss()
            listener.onClick(it)
        }
    }
}
