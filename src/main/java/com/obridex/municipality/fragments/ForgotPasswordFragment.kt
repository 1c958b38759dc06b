/*
 * Runs a two-step password reset on a single submit button. The first tap validates username and
 * email and sends the forgot-password request. A successful response stores the mobile number and
 * strKey, locks both fields, shows the OTP input and relabels the button. Because the username
 * field is now disabled, later taps take the verify branch instead, sending the OTP with the
 * stored values. The reply to that request either shows a localized alert or pops the back stack.
 * The verify branch depends on the first request having succeeded, since it reads strKey with
 * `!!`.
 */
package com.obridex.municipality.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.obridex.municipality.R
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.forgotPassword.ForgotPasswordResponse
import com.obridex.municipality.models.forgotPassword.VerifyOTPResponse
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.AlertUtils
import com.obridex.municipality.utils.DeviceUtils
import com.obridex.municipality.utils.FragmentUtils
import com.obridex.municipality.utils.LanguageUtils
import com.obridex.municipality.utils.LogUtils
import com.obridex.municipality.utils.ValidationUtils
import kotlinx.android.synthetic.main.fragment_forgot_password.*
import okhttp3.ResponseBody

/**
 * Keys under which newInstance stores its two string arguments.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ForgotPasswordFragment : BaseFragment() {
    /**
     * Stays null until the first request succeeds.
     */
    private var strKey: String? = null
    /**
     * Starts empty and is replaced by the mobileNo from the forgot-password response; it is then
     * sent back on verification.
     */
    private var mobileNumber: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inherited toolbar fields assigned in onCreate, before the view is created.
        showToolbar = true
        toolbarTitle = getString(R.string.forgotPassword_msg)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialButton>(R.id.submit_button).setOnClickListener {
            // Errors are cleared on every tap so text from an earlier failed validation does not
            // linger.
            DeviceUtils.hideKeyboard(requireActivity())
            resetErrors()
            // While the username is still editable the OTP has not been requested yet;
            // afterwards the same button verifies the entered OTP.
            if (username_textInputEditText.isEnabled) {
                // No request is sent unless both username and email pass; failures leave their
                // error text on the layouts.
                if (formIsValid()) {
                    showProgress()
                    NetworkManager.getInstance()
                        .forgotPasswordRequest(object : NetworkCallback<ResponseBody>() {
                            override fun success(response: ResponseBody?) {
                                super.success(response)

                                hideProgress()

                                val gson = Gson()
                                // The body is read once as a string and parsed with Gson; a null
                                // body or a missing mobileNo throws at the `!!`.
                                val forgotPasswordResponse = gson.fromJson(
                                    response!!.string(),
                                    ForgotPasswordResponse::class.java
                                )

                                mobileNumber = forgotPasswordResponse.mobileNo!!

                                // Disabling the username field is what routes the next tap into
                                // the verify branch.
                                username_textInputEditText.isEnabled = false

                                LogUtils.log("strkey received")

                                email_textInputEditText.isEnabled = false
                                otp_textInputLayout.visibility = View.VISIBLE
                                submit_button.text = getString(R.string.verify_txt)

                                // strKey is read with !! during verification, so it is set in the
                                // same success path that disables the username field.
                                strKey = forgotPasswordResponse.strKey
                            }

                            override fun failure(errorMsg: String?, networkError: Boolean) {
                                super.failure(errorMsg, networkError)

                                // On failure nothing is locked, so the user stays on step one and
                                // can resubmit.
                                hideProgress()
                            }
                        },
                            username_textInputEditText.text.toString(),
                            email_textInputEditText.text.toString(),
                            requireContext()
                        )
                }
            } else {
                // The OTP field is not checked locally; whatever text it holds, empty included, is
                // sent as is.
                showProgress()

                NetworkManager.getInstance()
                    .verifyOtpRequest(object : NetworkCallback<VerifyOTPResponse>() {
                        override fun success(otpResponse: VerifyOTPResponse?) {
                            super.success(otpResponse)

                            hideProgress()

                            // A non-empty errorMessage leads to an alert; a null or empty one
                            // leaves the screen directly.
                            if (!TextUtils.isEmpty(otpResponse?.errorMessage)) {
                                AlertUtils.showAlert(
                                    requireActivity() as AppCompatActivity,
                                    getString(R.string.alert_txt),
                                    if (LanguageUtils.isArabic(requireContext())) {
                                        // In Arabic, userMsgAr is shown unless it is empty. For
                                        // example, userMsgAr "" falls back to userMsgEn.
                                        if (!TextUtils.isEmpty(otpResponse!!.userMsgAr)) otpResponse.userMsgAr!! else otpResponse.userMsgEn!!
                                    } else otpResponse!!.userMsgEn!!,
                                    getString(R.string.ok_txt),
                                    "",
                                    object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface?, which: Int) {
                                            // Closing the alert leaves the screen only when
                                            // errorMessage equals "success" ignoring case, so
                                            // "SUCCESS" also pops; any other message keeps the OTP
                                            // step open for another try.
                                            if ("success".equals(
                                                    otpResponse.errorMessage,
                                                    true
                                                )
                                            ) {
                                                // The callback can arrive after the fragment is
                                                // detached, and requireActivity would throw then,
                                                // hence the isAdded guard.
                                                if (isAdded) {
                                                    FragmentUtils.popBackStack(requireActivity() as AppCompatActivity)
                                                }
                                            }
                                        }
                                    })
                            } else {
                                if (isAdded) {
                                    FragmentUtils.popBackStack(requireActivity() as AppCompatActivity)
                                }
                            }
                        }

                        override fun failure(errorMsg: String?, networkError: Boolean) {
                            super.failure(errorMsg, networkError)
                            // The form stays in its verify state, so the same OTP step can be
                            // retried.
                            hideProgress()
                        }
                    },
                        mobileNumber,
                        username_textInputEditText.text.toString(),
                        email_textInputEditText.text.toString(),
                        strKey!!,
                        otp_textInputEditText.text.toString(), requireContext()
                    )
            }
        }

    }

    /**
     * Only username and email carry errors set by formIsValid, so these two are the ones cleared.
     */
    private fun resetErrors() {
        username_textInputLayout.error = null
        email_textInputLayout.error = null
    }

    /**
     * Both checks always run, so both errors can show at once. For example, username "" and email
     * "abc" set both messages and return false, provided ValidationUtils rejects "abc".
     */
    private fun formIsValid(): Boolean {
        var formIsValid = true
        if (TextUtils.isEmpty(username_textInputEditText.text.toString())) {
            username_textInputLayout.error = getString(R.string.enterUsername_msg)
            formIsValid = false
        }

        // An email fails when empty or when ValidationUtils.isEmailValid rejects it.
        if (email_textInputEditText.text!!.isEmpty() || !ValidationUtils.isEmailValid(
                email_textInputEditText.text.toString()
            )
        ) {
            email_textInputLayout.error = getString(R.string.enterAppropriateEmail_msg)
            formIsValid = false
        }

        return formIsValid
    }

    companion object {
        /**
         * Creates a [LoginFragment] with the provided parameters as arguments.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment LoginFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            LoginFragment().apply {
                // The two strings go into the arguments bundle under ARG_PARAM1 and ARG_PARAM2.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
