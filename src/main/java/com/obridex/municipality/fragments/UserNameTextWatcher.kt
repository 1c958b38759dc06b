/*
 * Checks the username field on every edit. Text containing a space gets a whitespace error with no
 * request sent. Any other text, empty included, goes to NetworkManager.postIsHavingUser, the same
 * call the email watcher uses, and the UserNameCallback then updates the layout's error.
 */
package com.obridex.municipality.fragments

import android.text.Editable
import android.text.TextWatcher

import com.google.android.material.textfield.TextInputLayout
import com.obridex.municipality.R
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.views.CustomTextInputEditText

class UserNameTextWatcher(val fragment: RegisterFragment) : TextWatcher {
    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        // The text is read from the field, not from s. A single space anywhere, as in "a b", skips
        // the server check.
        if (fragment.requireView()
                .findViewById<CustomTextInputEditText>(R.id.register_username_textInputEditText).text.toString()
                .contains(" ")
        ){
            // Unlike the email watcher, this error goes on the input layout, the same place
            // UserNameCallback writes. A later false reply therefore clears it.
            fragment.requireView()
                .findViewById<TextInputLayout>(R.id.register_username_textInputLayout)
                .error = fragment.getString(R.string.usernameWhitespace_msg)
        }else
            NetworkManager.getInstance().postIsHavingUser(
                UserNameCallback(this),
                fragment.requireContext(),
                fragment.requireView()
                    .findViewById<CustomTextInputEditText>(R.id.register_username_textInputEditText).text.toString()
            ) }






    override fun afterTextChanged(s: Editable) {

    }

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {


    }


}
