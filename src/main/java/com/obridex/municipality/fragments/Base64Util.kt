package com.obridex.municipality.fragments

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.widget.ImageView
import java.io.ByteArrayOutputStream

object Base64Util {

    /**
     * The image view's drawable as PNG, Base64 encoded without line breaks; null when the view
     * has no drawable.
     */
    fun getBase64Encode(imageView: ImageView): String? {
        val drawable = imageView.drawable ?: return null
        val bitmap = if (drawable is BitmapDrawable && drawable.bitmap != null) {
            drawable.bitmap
        } else {
            // Other drawables are drawn at their own size, or the view's when they have none.
            val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else maxOf(imageView.width, 1)
            val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else maxOf(imageView.height, 1)
            val drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(drawn)
            drawable.setBounds(0, 0, width, height)
            drawable.draw(canvas)
            drawn
        }
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP)
    }
}
