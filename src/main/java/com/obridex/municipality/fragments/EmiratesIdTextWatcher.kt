/*
 * Sends an Emirates ID existence check on every edit of the ID number field. It passes the field's
 * full current text to NetworkManager, along with an EmiratesIdCallback that updates the field's
 * error.
 */
package com.obridex.municipality.fragments

import android.text.Editable
import android.text.TextWatcher

import com.obridex.municipality.R
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.views.CustomTextInputEditText

class EmiratesIdTextWatcher(val fragment: RegisterFragment) : TextWatcher {
    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        // The text is read from the field, not from s. Every keystroke starts a new request, an
        // emptied field included, and nothing here cancels the previous request.
        NetworkManager.getInstance().postIsEmiratesIDExist(
            EmiratesIdCallback(this),
            fragment.requireContext(),
            fragment.requireView().findViewById<CustomTextInputEditText>(R.id.register_emiratesId_card_number_textInputEditText).text.toString()
        )
    }

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun afterTextChanged(s: Editable) {

    }

}
