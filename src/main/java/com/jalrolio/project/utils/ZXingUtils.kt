package com.jalrolio.project.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * QR code images. The highest error correction lets the code stay readable under the logo.
 */
object ZXingUtils {

    /**
     * A square QR code of text, 240 dp wide, with logo (if any) drawn on a white square in its
     * centre at a fifth of the width.
     */
    fun createQRImage(context: Context, text: String, logo: Bitmap?): Bitmap {
        val size = (240 * context.resources.displayMetrics.density).toInt()
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 1
        )
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints)
        val pixels = IntArray(size * size)
        for (y in 0 until size) {
            for (x in 0 until size) {
                pixels[y * size + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size)

        if (logo != null && logo.width > 0 && logo.height > 0) {
            val logoSize = size / 5
            val left = (size - logoSize) / 2
            val canvas = Canvas(bitmap)
            val border = logoSize / 10f
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.WHITE
            canvas.drawRoundRect(
                RectF(left - border, left - border, left + logoSize + border, left + logoSize + border),
                border, border, paint
            )
            canvas.drawBitmap(logo, null, Rect(left, left, left + logoSize, left + logoSize), Paint(Paint.FILTER_BITMAP_FLAG))
        }
        return bitmap
    }
}
