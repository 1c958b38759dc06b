/*
 * Receives the server's answer on whether the typed username is already taken, and sets or clears
 * the error on the username input layout. UserNameTextWatcher creates one of these for each edit
 * that passes its whitespace check.
 */
package com.obridex.municipality.fragments

import com.google.android.material.textfield.TextInputLayout
import com.obridex.municipality.R
import com.obridex.municipality.networks.NetworkCallback

class UserNameCallback(private val watcher: UserNameTextWatcher) : NetworkCallback<Boolean>() {
    override fun success(result: Boolean?) {
        super.success(result)
        // Writes the raw result to standard output on every reply.
        println("`object`!!.size" + "--------------" + result + "-------------")
        // A reply that arrives after the register screen's view is gone is dropped.
        if (watcher.fragment.view == null) return

        // Only an explicit false clears the error. Both true and null set the isHavingUsername_msg
        // text.
        if (result == false) {
            watcher.fragment.requireView()
                .findViewById<TextInputLayout>(R.id.register_username_textInputLayout).error = null
        } else {
            watcher.fragment.requireView()
                .findViewById<TextInputLayout>(R.id.register_username_textInputLayout).error = watcher.fragment.getString(R.string.isHavingUsername_msg)
        }
    }

    /**
     * On failure the layout's error is left unchanged.
     */
    override fun failure(errorMessage: String?, networkError: Boolean) {
        super.failure(errorMessage, networkError)

    }
}
