/*
 * Handles the reply to a send-OTP request made by SendOtpClickListener. It stores the reply on the
 * register fragment, then shows the OTP entry row and disables both the first mobile number layout
 * and the verify button.
 */
package com.obridex.municipality.fragments

import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.google.android.material.textfield.TextInputLayout
import com.obridex.municipality.R
import com.obridex.municipality.models.RequestOtpResponse
import com.obridex.municipality.networks.NetworkCallback

class SendOtpCallback( val listener: SendOtpClickListener) : NetworkCallback<RequestOtpResponse>() {
    override fun success(result: RequestOtpResponse?) {
        super.success(result)
        // The reply, which may be null, is stored before the view check, so the fragment keeps it
        // even when the view is already gone.
        listener.fragment.requestOtpResponse = result
        if (listener.fragment.view == null) return
        listener.fragment.requireView().findViewById<LinearLayout>(R.id.otp_linearLayout).visibility = View.VISIBLE
        listener.fragment.requireView().findViewById<TextInputLayout>(R.id.register_mobileOne_inputLayout).isEnabled = false
        listener.fragment.requireView().findViewById<Button>(R.id.verify_materialButton).isEnabled = false
    }

    /**
     * On failure the OTP row, the number layout and the verify button are not changed.
     */
    override fun failure(errorMessage: String?, networkError: Boolean) {
        super.failure(errorMessage, networkError)
    }
}
