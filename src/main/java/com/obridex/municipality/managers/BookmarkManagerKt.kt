@file:JvmName("BookmarkManagerKt")

package com.obridex.municipality.managers

/**
 * Shared key string for bookmark data.
 */
const val BOOKMARK = "bookmark"
