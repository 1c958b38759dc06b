/*
 * Change-password screen that checks three password fields locally, then sends them to
 * NetworkManager.changePassword and reacts to the string result. A SUCCESS result shows a toast
 * and notifies the host activity through ChangePasswordFragmentEventsListener when the activity
 * implements it. An INVALID_CREDENTIALS result shows a different toast. Progress is shown before
 * the request and hidden on both success and failure.
 */
package com.obridex.municipality.fragments

import ae.gov.ralvetro.interfaces.ChangePasswordFragmentEventsListener

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obridex.municipality.R
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.networks.NetworkCallback

import kotlinx.android.synthetic.main.fragment_change_password.view.*

class ChangePasswordFragment : BaseFragment() {

    // Set in onAttach only when the host implements the interface; otherwise it stays null and the
    // success path skips the notification.
    private var changePasswordFragmentEventsListener: ChangePasswordFragmentEventsListener? = null

    // Result codes compared against the string passed to the callback's success method.
    private val SUCCESS = "SUCCESS"
    private val INVALID_CREDENTIALS = "INVALID_CREDENTIALS"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ChangePasswordFragmentEventsListener) {
            changePasswordFragmentEventsListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar = true
        toolbarTitle = getString(R.string.changePassword_txt)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A request is sent only after formIsValid passes, and it reads the three field texts at
        // the time of the tap.
        requireView().submit_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (formIsValid()) {
                    this@ChangePasswordFragment.showProgress()
                    NetworkManager.getInstance()
                        .changePassword(object : NetworkCallback<String>() {
                            override fun success(result: String?) {
                                super.success(result)
                                this@ChangePasswordFragment.hideProgress()
                                // result is asserted non-null; any value other than the two codes
                                // only hides progress and shows no message.
                                if (result!!.equals(SUCCESS)) {
                                    this@ChangePasswordFragment.showToast(this@ChangePasswordFragment.getString(R.string.changePasswordSuccess_msg))
                                    if (changePasswordFragmentEventsListener != null)
                                        changePasswordFragmentEventsListener!!.onChangePasswordSuccess()
                                } else if (result.equals(INVALID_CREDENTIALS)) {
                                    this@ChangePasswordFragment.showToast(this@ChangePasswordFragment.getString(R.string.changePasswordInvalidCredentials_msg))
                                }
                            }

                            // Failures only hide progress here; no message is shown.
                            override fun failure(errorMessage: String?, networkError: Boolean) {
                                super.failure(errorMessage, networkError)
                                this@ChangePasswordFragment.hideProgress()
                            }
                        }, this@ChangePasswordFragment.context!!,requireView().oldPassword_textInputEditText.text.toString(),requireView().newPassword_textInputEditText.text.toString()
                            ,requireView().confirmPassword_textInputEditText.text.toString())
                }
            }
        })
    }

    // Checks every field instead of stopping at the first error, so all problems show at once.
    // Example: old empty, new "abc", confirm "abd" sets an error on old and a mismatch on confirm,
    // and returns false.
    private fun formIsValid(): Boolean {
        var isValid = true
        // Errors from the last check are cleared first, so a corrected field shows none.
        requireView().oldPassword_textInputLayout.error = null
        requireView().newPassword_textInputLayout.error = null
        requireView().confirmPassword_textInputLayout.error = null

        // Only emptiness is checked; no length or content rules apply here.
        if (TextUtils.isEmpty(requireView().oldPassword_textInputEditText.text.toString())) {
            isValid = false
            requireView().oldPassword_textInputLayout.error = getString(R.string.enterOldPassword_msg)
        }

        if (TextUtils.isEmpty(requireView().newPassword_textInputEditText.text.toString())) {
            isValid = false
            requireView().newPassword_textInputLayout.error = getString(R.string.enterNewPassword_msg)
        }

        // The mismatch test runs only when confirm is non-empty, so an empty confirm shows just
        // the enter message. An empty new password with a filled confirm also counts as a
        // mismatch, giving errors on both fields.
        if (TextUtils.isEmpty(requireView().confirmPassword_textInputEditText.text.toString())) {
            isValid = false
            requireView().confirmPassword_textInputLayout.error = getString(R.string.enterConfirmPassword_msg)

        } else if (requireView().confirmPassword_textInputEditText.text.toString() != requireView().newPassword_textInputEditText.text.toString()) {
            isValid = false
            requireView().confirmPassword_textInputLayout.error = getString(R.string.confirmPasswordMismatch_msg)

        }



        // True only when no field set an error.
        return isValid
    }

}
