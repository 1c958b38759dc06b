/*
 * Checks the email field on every edit. Text containing a space gets a local whitespace error with
 * no request sent. Any other text, empty included, goes to NetworkManager.postIsHavingUser, whose
 * RegisterFragmentEmailCallback then sets the layout's error.
 */
package com.obridex.municipality.fragments

import android.text.Editable
import android.text.TextWatcher

import com.obridex.municipality.R
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.views.CustomTextInputEditText

class RegisterFragmentEmailTextWatcher(val fragment: RegisterFragment) : TextWatcher {

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {

        if (fragment.requireView().findViewById<CustomTextInputEditText>(R.id.register_email_textInputEditText).text.toString().contains(" ")) {
            // This error is set on the edit text itself, not on the input layout that the callback
            // updates, so the two error displays are managed separately.
            fragment.requireView()
                .findViewById<CustomTextInputEditText>(R.id.register_email_textInputEditText)
                .error = fragment.getString(R.string.emailWhitespace_msg)
        } else
            NetworkManager.getInstance().postIsHavingUser(
                RegisterFragmentEmailCallback(this),
                fragment.requireContext(),
                fragment.requireView()
                    .findViewById<CustomTextInputEditText>(R.id.register_email_textInputEditText).text.toString()
            )

    }

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun afterTextChanged(s: Editable) {}

}
