/*
 * Handles the reply to an OTP request started from a RegisterOtpTextWatcher. It hides the register
 * screen's progress indicator on success and on failure, and disables the OTP input field when the
 * reply reports success.
 */
package com.obridex.municipality.fragments

import com.obridex.municipality.R
import com.obridex.municipality.models.RequestOtpResponse
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.views.CustomTextInputEditText

class OtpCallback(private val watcher: RegisterOtpTextWatcher) : NetworkCallback<RequestOtpResponse>() {
    override fun success(result: RequestOtpResponse?) {
        // Progress is hidden before the view check, so it is hidden even when the reply arrives
        // after the view is gone.
        watcher.registerFragment.hideProgress()
        super.success(result)
        if (watcher.registerFragment.view == null) return
        // The comparison ignores case, so "SUCCESS" also matches. Any other message leaves the
        // field enabled.
        if (result!!.errorMessage.equals("success", ignoreCase = true)) {
            watcher.registerFragment.requireView()
                .findViewById<CustomTextInputEditText>(R.id.otp_inputEditText).isEnabled = false
        }
    }

    override fun failure(errorMessage: String?, networkError: Boolean) {
        super.failure(errorMessage, networkError)
        watcher.registerFragment.hideProgress()

    }
}
