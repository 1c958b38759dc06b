package com.obridex.municipality.fragments

/**
 * Not referenced in these files.
 */
private const val SERVICES = "bookmarks"
