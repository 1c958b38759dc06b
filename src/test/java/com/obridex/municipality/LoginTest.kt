/*
 * Robolectric tests of login, failed login, biometric login and password recovery, each launching
 * the home activity against the stub server. Input errors are read from the text-input layouts
 * right after a tap. Server results are awaited with waitFor before the tests check the top
 * fragment, the shown texts or the latest dialog. The biometric test relies on the order login,
 * logout, reopen login, because the first login is what makes the prompt appear later. The
 * recovery test first submits a wrong code, then reads the issued code back from
 * StubServer.lastOtp.
 */
package com.obridex.municipality

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obridex.municipality.fragments.ForgotPasswordFragment
import com.obridex.municipality.fragments.LoginFragment
import com.obridex.municipality.fragments.ProfileFragment
import ae.gov.ralvetro.fragments.BiometricApprovalFragment
import ae.gov.ralvetro.fragments.CustomAlertDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

class LoginTest : AppTest() {

    /** The two-button dialog the app shows for server messages: its message, then its OK button. */
    private fun dialogMessageThenOk(): String {
        // The cast fails the test if the latest dialog is not an AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // android.R.id.message is the platform id of an AlertDialog's message view, and the !!
        // fails the test if the dialog has none.
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The helper clicks OK before it returns and then idles, so the dismissal and any
        // navigation it causes finish before the caller checks the top fragment.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return message
    }

    /**
     * Empty fields give both errors at once; valid credentials then lead through the biometric
     * offer to the profile.
     */
    @Test
    fun loginChecksFieldsThenLogsInOffersBiometricsAndShowsProfile() {
        val home = launchHome()
        openLogin(home)
        assertTrue(top(home) is LoginFragment)
        // Tapping login with both fields empty must set both layout errors, not just the first.
        tap(home, R.id.login_button)
        assertEquals("Enter the username.", error(home, R.id.username_textInputLayout))
        assertEquals("Enter the password.", error(home, R.id.password_textInputLayout))

        // The username goes into the field with id email_textInputEditText, while its error was
        // read from username_textInputLayout.
        type(home, R.id.email_textInputEditText, "sara.hassan")
        type(home, R.id.password_textInputEditText, "Sara@2024")
        tap(home, R.id.login_button)
        waitFor("biometric offer") { top(home) is BiometricApprovalFragment }
        assertTrue(shown(home).contains("Welcome sara.hassan! Turn on biometric login to sign in faster next time."))
        // Accepting the offer on ok_textView goes straight to the profile.
        tap(home, R.id.ok_textView)
        assertTrue(top(home) is ProfileFragment)
        // The profile details arrive after navigation, so the test waits on the email text.
        waitFor("profile details") { (view(home, R.id.email_textView) as TextView).text == "sara.hassan@example.com" }
        assertTrue(shown(home).contains("sara.hassan"))
    }

    /**
     * Biometric login without earlier credentials and a wrong password both end in an alert, and
     * dismissing either returns to LoginFragment.
     */
    @Test
    fun loginFailuresShowAlertsAndStayOnLogin() {
        val home = launchHome()
        openLogin(home)
        // The biometric icon shows before any login, and tapping it then only explains that a
        // password login is needed first.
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

    /**
     * After a login and a logout, opening login brings up the biometric prompt by itself, and a
     * successful Robolectric authentication logs in without typing.
     */
    @Test
    fun savedCredentialsLogInWithBiometricsAfterLogout() {
        val home = launchHome()
        login(home)
        // Accepts the biometric offer that the login leads to.
        tap(home, R.id.ok_textView)
        logout(home)
        openTab(home, R.id.home_tab)
        openLogin(home)
        waitFor("biometric prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // The test waits for both the profile and the end of loading, so the email is read after
        // the details arrive.
        waitFor("profile") { top(home) is ProfileFragment && !home.isLoading }
        assertTrue(shown(home).contains("sara.hassan@example.com"))
    }

    /**
     * Recovery checks empty fields, then the email format, then sends a code; a wrong code keeps
     * the screen open and the right one returns to login.
     */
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
        // An address with nothing after the domain name is still refused.
        type(home, R.id.email_textInputEditText, "sara.hassan@example")
        tap(home, R.id.submit_button)
        assertEquals("Enter a valid email address.", error(home, R.id.email_textInputLayout))
        type(home, R.id.email_textInputEditText, "sara.hassan@example.com")
        tap(home, R.id.submit_button)
        // The code field appears only after the send has succeeded and loading has ended.
        waitFor("code field") { view(home, R.id.otp_textInputLayout).isShown && !home.isLoading }
        assertTrue(shown(home).contains("Verify"))

        // This code does not match what the stub issued, and the server's refusal comes as a
        // dialog, not as a field error.
        type(home, R.id.otp_textInputEditText, "000000")
        tap(home, R.id.submit_button)
        waitFor("server answer") { !home.isLoading && ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("The code is not correct.", dialogMessageThenOk())
        assertTrue(top(home) is ForgotPasswordFragment)

        // StubServer.lastOtp gives the code issued for this username, and the !! fails the test if
        // none was sent.
        type(home, R.id.otp_textInputEditText, StubServer.lastOtp("sara.hassan")!!)
        tap(home, R.id.submit_button)
        waitFor("server answer") { !home.isLoading && ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("The code is correct.", dialogMessageThenOk())
        // A verified code closes recovery and returns to LoginFragment.
        assertTrue(top(home) is LoginFragment)
    }
}
