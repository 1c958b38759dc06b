/*
 * Watches the OTP field on RegisterFragment's screen and starts verification once the field holds
 * six characters. On each text change it reads the field's current text from the fragment's view.
 * When the length is six, it shows the fragment's progress indicator and calls
 * NetworkManager.verifyOtp. That call takes the strKey from the fragment's earlier OTP request,
 * the typed code, the saved language and the first mobile-number field. The reply goes to an
 * OtpCallback built around this watcher.
 */
package com.obridex.municipality.fragments

import android.text.Editable
import android.text.TextWatcher
import com.obridex.municipality.R
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.RequestOtpResponse
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.LanguageUtils
import com.obridex.municipality.views.CustomTextInputEditText

class RegisterOtpTextWatcher constructor(val registerFragment: RegisterFragment) : TextWatcher {

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        val editText = registerFragment.requireView().findViewById<CustomTextInputEditText>(R.id.otp_inputEditText)
        // Verify as soon as the full 6-digit code has been entered
        if (editText.text?.length == 6) {
            registerFragment.showProgress()
            // requestOtpResponse and its strKey must be set before the code reaches six
            // characters, or the !! throws a NullPointerException.
            NetworkManager.getInstance().verifyOtp(OtpCallback(this@RegisterOtpTextWatcher),registerFragment.requestOtpResponse?.strKey!!,
                registerFragment.requireView().findViewById<CustomTextInputEditText>(R.id.otp_inputEditText).text.toString(),
                LanguageUtils.getLanguageFromPrefs(registerFragment.context),
                registerFragment.requireView().findViewById<CustomTextInputEditText>(R.id.register_mobileOne_editText).text.toString())
        }


    }

    override fun afterTextChanged(editable: Editable) {

    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

    }


}
