/*
 * Holds a logging switch and log entry points, and throws when a fragment is created without its
 * newInstance factory.
 */
package com.obridex.municipality.utils

import androidx.fragment.app.Fragment

/**
 * This class is for log purposes only
 */
object LogUtils {
    var shouldLog = true

    fun log(message: String) {
    }

    fun log(tag: String, message: String) {
    }

    /**
     * Always throws a RuntimeException that names the fragment's class.
     */
    fun invalidConstructorError(fragment: Fragment) {
        throw RuntimeException("Please use the newInstance method of " + fragment::class.java.name + " to initialize the fragment")
    }
}
