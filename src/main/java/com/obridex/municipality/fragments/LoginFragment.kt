/*
 * Runs the sign-in screen through two paths that meet in serverLogin. Typed credentials are
 * validated, progress is shown, and serverLogin requests a token. A non-empty token is then sent
 * to authoriseDevice, and only when that succeeds is the token saved to shared preferences and the
 * login reported to loginFragmentEventsListener, the host context captured in onAttach. When
 * UserCredentialsManager holds saved credentials, a biometric prompt can open on view creation,
 * from the biometric icon, or after onResume, and a successful scan feeds the saved username and
 * password into the same serverLogin.
 */
package com.obridex.municipality.fragments

import ae.gov.ralvetro.managers.UserCredentialsManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.obridex.municipality.R
import com.obridex.municipality.listeners.CustomAlertDialogFragmentListener
import com.obridex.municipality.listeners.LoginFragmentEventsListener
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.login.AuthoriseResponse
import com.obridex.municipality.models.login.LoginResponse
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.AlertUtils
import com.obridex.municipality.utils.DeviceUtils
import com.obridex.municipality.utils.FragmentUtils
import com.obridex.municipality.utils.SharedPreferenceUtils
import com.obridex.municipality.views.CustomTextInputEditText
import java.util.concurrent.Executors

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * Argument key names that newInstance writes and onCreate reads.
 */
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [LoginFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class LoginFragment : BaseFragment() {
    /**
     * These are set from the arguments bundle in onCreate when newInstance was used, and stay null
     * otherwise.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set in onAttach only when the host context implements LoginFragmentEventsListener. While it
     * is null, onResume never prompts, biometricLogin shows no alert without saved credentials,
     * and a successful login is not reported.
     */
    internal var loginFragmentEventsListener: LoginFragmentEventsListener? = null
    /**
     * Starts true and is cleared when the user cancels the biometric prompt, so later onResume
     * calls stop opening it automatically; internal so code in the same module can set it again.
     */
    internal var performBiometricLogin: Boolean = true

    /**
     * Re-offers biometric login each time the screen resumes, but only while the listener exists,
     * reports the login screen as shown, and the user has not cancelled a prompt.
     */
    override fun onResume() {
        super.onResume()

        if (loginFragmentEventsListener != null && loginFragmentEventsListener!!.isLoginFragmentShown() && performBiometricLogin) {
            // The check runs 500 ms later on the current thread's looper; by then the fragment may
            // have detached, so the listener is checked again inside.
            Handler(Looper.myLooper()!!).postDelayed(Runnable {
                // Any exception thrown inside, for example from activity!! after the fragment
                // detaches during the delay, is caught and ignored.
                try {
                    val userCredentialsManager = UserCredentialsManager()
                    if (userCredentialsManager.isUserCredentialsSaved(context)) {
                        val biometricManager = BiometricManager.from(activity!!)
                        // Only missing-or-unavailable hardware stops here. Other states still
                        // reach the prompt, for example no enrolled biometrics, which then arrives
                        // as ERROR_NO_BIOMETRICS in the prompt's error callback.
                        if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE) {
                            return@Runnable
                        }

                        if (loginFragmentEventsListener == null) {
                            return@Runnable
                        }

                        if (userCredentialsManager.isUserCredentialsSaved(context)) {
                            authenticateUsingFingerprint()
                        } else {
                            AlertUtils.showAlert(
                                activity as AppCompatActivity?, getString(R.string.alert_txt), getString(
                                    R.string.login_w_credentials_first_msg
                                ), getString(R.string.yes_txt), getString(R.string.no_txt), true,
                                object : CustomAlertDialogFragmentListener {
                                    override fun onNegativeClicked() {
                                    }

                                    override fun onCloseClicked() {
                                    }

                                    override fun onPositiveButtonClicked() {
                                    }
                                })
                        }
                    }
                } catch (e: Exception) {

                }
            }, 500)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets showOnlyBackButton, inherited from BaseFragment, to true for this screen; the
        // arguments below are read only when newInstance supplied a bundle.
        showOnlyBackButton = true
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * The host activity is the only listener source; a context not implementing
     * LoginFragmentEventsListener leaves the field null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LoginFragmentEventsListener) {
            loginFragmentEventsListener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.forgotPassword_txt).setOnClickListener {
            FragmentUtils.addFragmentToContainer(
                true,
                activity as AppCompatActivity,
                R.id.main_container,
                ForgotPasswordFragment()
            )
        }
        // Hides the keyboard only while the fragment is added, then clears old field errors before
        // validating so that a fixed field loses its message.
        requireView().findViewById<MaterialButton>(R.id.login_button).setOnClickListener {
            if (isAdded) {
                DeviceUtils.hideKeyboard(requireActivity())
            }
            resetErrors()
            // Progress is shown only for a valid form. The field text is turned into strings
            // through templates, and validation has already ensured neither field is empty.
            if (areFormDetailsValid()) {
                showProgress()
                serverLogin(
                    "${requireView().findViewById<CustomTextInputEditText>(R.id.email_textInputEditText).getText()}",
                    "${requireView().findViewById<CustomTextInputEditText>(R.id.password_textInputEditText).getText()}"
                )
            }
        }
        requireView().findViewById<MaterialButton>(R.id.register_button).setOnClickListener {
            FragmentUtils.addFragmentToContainer(
                true,
                activity as AppCompatActivity,
                R.id.main_container,
                RegisterFragment()
            )
        }

        // Only the unavailable-hardware state hides the biometric icon; every other
        // canAuthenticate result leaves it visible and clickable.
        if (activity != null) {
            val biometricManager = BiometricManager.from(activity!!)
            if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE) {
                requireView().findViewById<ImageView>(R.id.biometricLogin_imageView).visibility =
                    View.GONE
            }
        }
        requireView().findViewById<ImageView>(R.id.biometricLogin_imageView).setOnClickListener {
            biometricLogin()
        }
        // With saved credentials, the prompt opens as soon as the view is created, independently
        // of the onResume check and of performBiometricLogin.
        if (UserCredentialsManager().isUserCredentialsSaved(context)) {
            authenticateUsingFingerprint()
        }
    }

    /**
     * Do server calls to perform login
     * @param email Entered email/username by user
     * @param password Entered password by user
     */
    internal fun serverLogin(email: String, password: String) {
        // Two sequential requests: login returns the token, and authoriseDevice then registers it.
        // Each server reply path calls hideProgress, including the biometric path, which never
        // calls showProgress.
        NetworkManager.getInstance().login(
            object : NetworkCallback<LoginResponse>() {
                override fun success(response: LoginResponse?) {
                    super.success(response)
                    // Captured here because the nested success callback's own response parameter
                    // shadows this one; the nested code reads the token through this value.
                    val accessToken = response?.access_token
                    // A null or empty token counts as a rejection even though the request
                    // succeeded: progress is hidden and the server's error_description is shown as
                    // a toast.
                    if (TextUtils.isEmpty(response?.access_token)) {
                        hideProgress()
                        showToast(response?.error_description)
                    } else {
                        var uniqueHash = ""
                        if (TextUtils.isEmpty("")) {
                            // The hash sent with the token is the current time in milliseconds as
                            // a decimal string.
                            uniqueHash = "${System.currentTimeMillis()}"
                        }
                        NetworkManager.getInstance().authoriseDevice(
                            object : NetworkCallback<AuthoriseResponse>() {
                                override fun success(response: AuthoriseResponse?) {
                                    super.success(response)
                                    hideProgress()
                                    // The token is saved only after device authorisation succeeds,
                                    // so HomeFragment's login image keeps opening LoginFragment
                                    // until this point.
                                    SharedPreferenceUtils.saveloginDetails(context!!, accessToken!!)
                                    val mUserCredentialsManager = UserCredentialsManager()

                                    if(loginFragmentEventsListener != null){
                                        loginFragmentEventsListener?.onLoginSuccess(
                                            email,
                                            password,
                                            !mUserCredentialsManager.isUserCredentialsSaved(context) || (!TextUtils.isEmpty(
                                                email
                                            ) && !mUserCredentialsManager.getUsername(context)
                                                .equals(email, true)) || (!TextUtils.isEmpty(
                                                password
                                            ) && !mUserCredentialsManager.getPassword(context)
                                                .equals(password, true))
                                        )
                                    }
                                }

                                // The login itself succeeded but device authorisation failed, so a
                                // technical-error alert is shown and no token is saved.
                                override fun failure(errorMessage: String?, networkError: Boolean) {
                                    super.failure(errorMessage, networkError)
                                    hideProgress()
                                    AlertUtils.showAlert(
                                        activity as AppCompatActivity?, getString(R.string.alert_txt), getString(
                                            R.string.technical_error_msg
                                        ), getString(R.string.yes_txt), getString(R.string.no_txt), true,
                                        object : CustomAlertDialogFragmentListener {
                                            override fun onNegativeClicked() {
                                            }

                                            override fun onCloseClicked() {
                                            }

                                            override fun onPositiveButtonClicked() {
                                            }

                                        })
                                }
                            }, accessToken!!, uniqueHash, context!!
                        )
                    }
                }

                // Every login failure, whether networkError is true or false, shows the
                // invalid-username-or-password alert.
                override fun failure(errorMessage: String?, networkError: Boolean) {
                    super.failure(errorMessage, networkError)
                    hideProgress()
                    AlertUtils.showAlert(
                        activity as AppCompatActivity?,
                        getString(R.string.alert_txt),
                        getString(R.string.invalidUsernamePass_msg),
                        getString(R.string.yes_txt),
                        getString(R.string.no_txt),
                        true,
                        object : CustomAlertDialogFragmentListener {
                            override fun onNegativeClicked() {
                            }

                            override fun onCloseClicked() {
                            }

                            override fun onPositiveButtonClicked() {
                            }

                        })
                }
            }, email, password
        )
    }

    /**
     *  Process Biometric login by user
     */
    private fun biometricLogin() {
        // The same saved-credentials check as onViewCreated and onResume. Without credentials, the
        // alert is shown only when a listener is attached; otherwise the tap does nothing.
        val userCredentialsManager = UserCredentialsManager()
        if (userCredentialsManager.isUserCredentialsSaved(context)) {
            authenticateUsingFingerprint()
        } else {
            if (loginFragmentEventsListener == null) {
                return
            }

            AlertUtils.showAlert(
                activity as AppCompatActivity?, getString(R.string.alert_txt), getString(
                    R.string.login_w_credentials_first_msg
                ), getString(R.string.yes_txt), getString(R.string.no_txt), true,
                object : CustomAlertDialogFragmentListener {
                    override fun onNegativeClicked() {
                    }

                    override fun onCloseClicked() {
                    }

                    override fun onPositiveButtonClicked() {
                    }

                })
        }
    }

    /**
     *  Show biometric verification UI dialog and perform biometric verification
     */
    private fun authenticateUsingFingerprint() {
        // Build requires the negative button text here, because device-credential fallback is not
        // enabled on this prompt.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.biometric_login_txt))
            .setNegativeButtonText(getString(R.string.cancel_txt))
            .build()
        if (activity != null) {
            // Each prompt gets a new single-thread executor, and the callbacks below run on that
            // thread rather than the main thread; this is why the error handler switches to the UI
            // thread before showing alerts.
            val biometricPrompt = BiometricPrompt(this, Executors.newSingleThreadExecutor(),
                object : BiometricPrompt.AuthenticationCallback() {
                    // Only three error codes get handling; any other error is ignored. Alerts are
                    // shown only while the fragment is still added, since getString and the
                    // activity cast need it.
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        super.onAuthenticationError(errorCode, errString)
                        if (activity != null)
                            activity!!.runOnUiThread {
                                when (errorCode) {
                                    BiometricPrompt.ERROR_NO_BIOMETRICS -> {
                                        if (isAdded) {
                                            AlertUtils.showAlert((activity as AppCompatActivity), getString(R.string.alert_txt), getString(R.string.no_biometric_registered_msg), getString(R.string.ok_txt), true)
                                        }
                                    }

                                    BiometricPrompt.ERROR_HW_NOT_PRESENT -> {
                                        if (isAdded) {
                                            AlertUtils.showAlert((activity as AppCompatActivity), getString(R.string.alert_txt), getString(R.string.no_biometric_sensor_msg), getString(R.string.ok_txt), true)
                                        }
                                    }

                                    BiometricPrompt.ERROR_USER_CANCELED -> {
                                        // Cancelling turns off the automatic prompt in onResume
                                        // for the rest of this fragment instance; the icon and
                                        // onViewCreated can still open it.
                                        performBiometricLogin = false
                                    }
                                }
                            }

                    }

                    // Feeds the saved username and password into serverLogin, so a scan follows
                    // the same token, authorisation and listener path as a typed login.
                    override fun onAuthenticationSucceeded(
                        result: BiometricPrompt.AuthenticationResult
                    ) {
                        super.onAuthenticationSucceeded(result)
                        val mUserCredentialsManager = UserCredentialsManager()
                        serverLogin(
                            mUserCredentialsManager.getUsername(context), mUserCredentialsManager.getPassword(
                                context
                            )
                        )
                    }

                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                    }
                })

            biometricPrompt.authenticate(promptInfo)
        }

    }

    //Helper Functions
    private fun resetErrors() {
        // Clears both field errors; the login button calls this before each validation so only
        // current problems are shown.
        requireView().findViewById<TextInputLayout>(R.id.username_textInputLayout).error = null
        requireView().findViewById<TextInputLayout>(R.id.password_textInputLayout).error = null
    }
    /**
     * Check if all required form details are valid
     * @return true if details are valid, false otherwise
     */
    private fun areFormDetailsValid(): Boolean {
        // Both fields are checked without stopping at the first failure, so an empty email and an
        // empty password show both messages at once and return false. The text is forced non-null.
        var valid = true
        if (requireView().findViewById<CustomTextInputEditText>(R.id.email_textInputEditText).text!!.length == 0) {
            requireView().findViewById<TextInputLayout>(R.id.username_textInputLayout).error =
                getString(R.string.enterUsername_msg)
            valid = false
        }
        if (requireView().findViewById<CustomTextInputEditText>(R.id.password_textInputEditText).text!!.length == 0) {
            requireView().findViewById<TextInputLayout>(R.id.password_textInputLayout).error =
                getString(R.string.enter_password_msg)
            valid = false
        }
        return valid
    }
    /**
     * Check if all required form details are valid
     * @return true if details are valid, false otherwise
     */
    private fun formIsValid(): Boolean {
        var valid = true
        if (TextUtils.isEmpty(requireView().findViewById<CustomTextInputEditText>(R.id.email_textInputEditText).text.toString())) {
            requireView().findViewById<TextInputLayout>(R.id.email_inputLayout).error =
                getString(R.string.enterEmailUsername_msg)
            valid = false
        }
        if (TextUtils.isEmpty(requireView().findViewById<CustomTextInputEditText>(R.id.password_textInputEditText).text.toString())) {
            requireView().findViewById<TextInputLayout>(R.id.password_textInputLayout).error =
                getString(R.string.enter_password_msg)
            valid = false
        }
        return valid
    }

    companion object {

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            LoginFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
