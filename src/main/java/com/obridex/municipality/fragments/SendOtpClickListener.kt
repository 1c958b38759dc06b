/*
 * On a click, asks NetworkManager to send an OTP to the number in the first mobile field, with the
 * saved language preference and a SendOtpCallback.
 */
package com.obridex.municipality.fragments

import android.view.View

import com.obridex.municipality.R
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.utils.LanguageUtils
import com.obridex.municipality.views.CustomTextInputEditText

class SendOtpClickListener(val fragment: RegisterFragment) : View.OnClickListener{
    override fun onClick(v: View) {
        // The number is not checked here, so an empty field is sent as it is.
        NetworkManager.getInstance().sendOtp(
            SendOtpCallback(this),
                 LanguageUtils.getLanguageFromPrefs(fragment.context) ,
                fragment.requireView().findViewById<CustomTextInputEditText>(R.id.register_mobileOne_editText).text.toString())

    }


}
