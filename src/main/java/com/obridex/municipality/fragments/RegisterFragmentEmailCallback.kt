/*
 * Receives the server's answer on whether the typed email is already in use, and sets or clears
 * the error on the email input layout. RegisterFragmentEmailTextWatcher creates one of these for
 * each edit that passes its whitespace check.
 */
package com.obridex.municipality.fragments

import com.google.android.material.textfield.TextInputLayout
import com.obridex.municipality.R
import com.obridex.municipality.networks.NetworkCallback

class RegisterFragmentEmailCallback(private val watcher: RegisterFragmentEmailTextWatcher) :
    NetworkCallback<Boolean>() {
    override fun success(result: Boolean?) {
        super.success(result)
        // Writes the raw result to standard output on every reply.
        println("`object`!!.size" + "--------------" + result + "-------------")
        // A reply that arrives after the register screen's view is gone is dropped.
        if (watcher.fragment.view == null) return

        // Only an explicit false clears the error. Both true and null set the isHavingEmail_msg
        // text.
        if (result == false) {
            watcher.fragment.requireView()
                .findViewById<TextInputLayout>(R.id.register_email_textInputLayout).error = null
        } else {
            watcher.fragment.requireView()
                    .findViewById<TextInputLayout>(R.id.register_email_textInputLayout).error = watcher.fragment.getString(R.string.isHavingEmail_msg)
        }
    }

    /**
     * On failure only a separator line is printed, and the layout's error is left unchanged.
     */
    override fun failure(errorMessage: String?, networkError: Boolean) {
        super.failure(errorMessage, networkError)
        println("------------------------------------------")
    }
}
