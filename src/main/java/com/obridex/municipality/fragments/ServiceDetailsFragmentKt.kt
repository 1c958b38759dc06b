@file:JvmName("ServiceDetailsFragmentKt")

package com.obridex.municipality.fragments

/**
 * Bundle keys shared by newInstance and the code that reads the arguments back.
 */
internal const val SERVICE_ID = "service_id"
internal const val CATEGORY_ICON_URL = "CATEGORY_ICON_URL"
