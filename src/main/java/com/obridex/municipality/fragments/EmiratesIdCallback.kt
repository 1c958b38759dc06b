/*
 * Receives the server's answer on whether an Emirates ID number already exists, and sets or clears
 * the error on the register screen's ID input layout. EmiratesIdTextWatcher creates a new one of
 * these for every text change.
 */
package com.obridex.municipality.fragments

import com.google.android.material.textfield.TextInputLayout
import com.obridex.municipality.R
import com.obridex.municipality.networks.NetworkCallback

class EmiratesIdCallback(private val watcher: EmiratesIdTextWatcher) : NetworkCallback<Boolean>() {
    override fun success(result: Boolean?) {
        super.success(result)
        // A reply that arrives after the register screen's view is gone is dropped.
        if (watcher.fragment.view == null) return
        // Only an explicit false clears the error. Both true and a null result show the
        // emiratesIdisHaving_msg text.
        if(result == false)
            watcher.fragment.requireView()
                .findViewById<TextInputLayout>(R.id.register_emiratesId_card_number_inputLayout).error = null
        else
            watcher.fragment.requireView()
                    .findViewById<TextInputLayout>(R.id.register_emiratesId_card_number_inputLayout).error = watcher.fragment.getString(R.string.emiratesIdisHaving_msg)
    }

    /**
     * On failure the layout's error is left unchanged.
     */
    override fun failure(errorMessage: String?, networkError: Boolean) {
        super.failure(errorMessage, networkError)
    }
}
