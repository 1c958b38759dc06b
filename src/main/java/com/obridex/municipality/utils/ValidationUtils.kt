package com.obridex.municipality.utils

import android.util.Patterns

object ValidationUtils {

    /**
     * True when the whole text is one email address, e.g. "name@example.com".
     */
    fun isEmailValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
