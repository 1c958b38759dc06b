package com.obridex.municipality

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.obridex.municipality.activities.HomeActivity
import com.obridex.municipality.fragments.ForgotPasswordFragment
import com.obridex.municipality.fragments.LoginFragment
import com.obridex.municipality.fragments.ProfileFragment
import ae.gov.ralvetro.fragments.BiometricApprovalFragment
import ae.gov.ralvetro.fragments.CustomAlertDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/**
 * The account tests' steps, as the user takes them on the home screen's activity. Members rather than
 * top-level functions, so they cannot clash with other test files' helpers in this package.
 */
abstract class AccountTestBase : AppTest() {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The view with this id in the top fragment; screens below it may use the same ids. */
    fun view(home: HomeActivity, id: Int): View = top(home).requireView().findViewById(id)

    fun type(home: HomeActivity, id: Int, text: String) {
        (view(home, id) as TextView).text = text
        idle()
    }

    fun tap(home: HomeActivity, id: Int) {
        view(home, id).performClick()
        idle()
    }

    fun error(home: HomeActivity, id: Int): String? =
        (view(home, id) as TextInputLayout).error?.toString()

    fun shown(home: HomeActivity): List<String> = texts(top(home).requireView())

    /** A bottom-menu tab, reached as the user does: back to a screen that shows the menu, then the tab. */
    fun openTab(home: HomeActivity, tab: Int) {
        waitFor("no progress") { !home.isLoading }
        repeat(5) {
            if (home.findViewById<View>(R.id.bottom_menu).visibility != View.VISIBLE) home.onBackPressed()
            idle()
        }
        home.findViewById<View>(tab).performClick()
        idle()
    }

    /** The home screen's login/profile icon. */
    fun openLogin(home: HomeActivity) {
        home.findViewById<View>(R.id.login_image).performClick()
        idle()
    }

    /** Opens login from the home screen's icon and logs in; the biometric offer, if any, stays on top. */
    fun login(home: HomeActivity, user: String = "sara.hassan", password: String = "Sara@2024") {
        openLogin(home)
        type(home, R.id.email_textInputEditText, user)
        type(home, R.id.password_textInputEditText, password)
        tap(home, R.id.login_button)
        waitFor("profile") { home.supportFragmentManager.fragments.any { it is ProfileFragment } && !home.isLoading }
    }

    /** Logs out from the Settings tab, confirming the question. */
    fun logout(home: HomeActivity) {
        openTab(home, R.id.settings_tab)
        tap(home, R.id.logout_materialButton)
        assertTrue(shown(home).contains("Do you want to log out?"))
        tap(home, R.id.positive_textView)
        waitFor("logout") { !view(home, R.id.logout_materialButton).isShown }
    }
}

class LoginTest : AccountTestBase() {

    /** The two-button dialog the app shows for server messages: its message, then its OK button. */
    private fun dialogMessageThenOk(): String {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return message
    }

    @Test
    fun loginChecksFieldsThenLogsInOffersBiometricsAndShowsProfile() {
        val home = launchHome()
        openLogin(home)
        assertTrue(top(home) is LoginFragment)
        tap(home, R.id.login_button)
        assertEquals("Enter the username.", error(home, R.id.username_textInputLayout))
        assertEquals("Enter the password.", error(home, R.id.password_textInputLayout))

        type(home, R.id.email_textInputEditText, "sara.hassan")
        type(home, R.id.password_textInputEditText, "Sara@2024")
        tap(home, R.id.login_button)
        waitFor("biometric offer") { top(home) is BiometricApprovalFragment }
        assertTrue(shown(home).contains("Welcome sara.hassan! Turn on biometric login to sign in faster next time."))
        tap(home, R.id.ok_textView)
        assertTrue(top(home) is ProfileFragment)
        waitFor("profile details") { (view(home, R.id.email_textView) as TextView).text == "sara.hassan@example.com" }
        assertTrue(shown(home).contains("sara.hassan"))
    }

    @Test
    fun loginFailuresShowAlertsAndStayOnLogin() {
        val home = launchHome()
        openLogin(home)
        assertTrue(view(home, R.id.biometricLogin_imageView).isShown)
        tap(home, R.id.biometricLogin_imageView)
        assertTrue(top(home) is CustomAlertDialogFragment)
        assertTrue(shown(home).contains("Log in with your username and password once before using biometric login."))
        tap(home, R.id.ok_textView)
        assertTrue(top(home) is LoginFragment)

        type(home, R.id.email_textInputEditText, "sara.hassan")
        type(home, R.id.password_textInputEditText, "wrong")
        tap(home, R.id.login_button)
        waitFor("alert") { top(home) is CustomAlertDialogFragment }
        assertTrue(shown(home).contains("The username or password is not correct."))
        tap(home, R.id.ok_textView)
        assertTrue(top(home) is LoginFragment)
    }

    @Test
    fun savedCredentialsLogInWithBiometricsAfterLogout() {
        val home = launchHome()
        login(home)
        tap(home, R.id.ok_textView)
        logout(home)
        openTab(home, R.id.home_tab)
        openLogin(home)
        waitFor("biometric prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitFor("profile") { top(home) is ProfileFragment && !home.isLoading }
        assertTrue(shown(home).contains("sara.hassan@example.com"))
    }

    @Test
    fun forgotPasswordChecksFieldsSendsCodeAndClosesOnVerifiedCode() {
        val home = launchHome()
        openLogin(home)
        tap(home, R.id.forgotPassword_txt)
        assertTrue(top(home) is ForgotPasswordFragment)
        tap(home, R.id.submit_button)
        assertEquals("Enter the username.", error(home, R.id.username_textInputLayout))
        assertEquals("Enter a valid email address.", error(home, R.id.email_textInputLayout))

        type(home, R.id.username_textInputEditText, "sara.hassan")
        type(home, R.id.email_textInputEditText, "sara.hassan@example")
        tap(home, R.id.submit_button)
        assertEquals("Enter a valid email address.", error(home, R.id.email_textInputLayout))
        type(home, R.id.email_textInputEditText, "sara.hassan@example.com")
        tap(home, R.id.submit_button)
        waitFor("code field") { view(home, R.id.otp_textInputLayout).isShown && !home.isLoading }
        assertTrue(shown(home).contains("Verify"))

        type(home, R.id.otp_textInputEditText, "000000")
        tap(home, R.id.submit_button)
        waitFor("server answer") { !home.isLoading && ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("The code is not correct.", dialogMessageThenOk())
        assertTrue(top(home) is ForgotPasswordFragment)

        type(home, R.id.otp_textInputEditText, StubServer.lastOtp("sara.hassan")!!)
        tap(home, R.id.submit_button)
        waitFor("server answer") { !home.isLoading && ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("The code is correct.", dialogMessageThenOk())
        assertTrue(top(home) is LoginFragment)
    }
}
