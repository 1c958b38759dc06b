/*
 * Loads images into an ImageView with Glide, from a URL string or a Uri.
 */
package com.obridex.municipality.utils

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageUtils {

    fun loadImage(url: String, imageView: ImageView) {
        val secureUrl = url.replace("http:", "https:")
        Glide.with(imageView.context)
            .load(secureUrl)
            .into(imageView)
    }

    fun loadImage(uri: Uri, imageView: ImageView) {
        Glide.with(imageView.context)
            .load(uri)
            .into(imageView)
    }

}
