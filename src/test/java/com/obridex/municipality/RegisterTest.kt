/*
 * Exercises the registration screen through the helpers inherited from AppTest. The first test
 * walks the whole flow: the lookup spinners fill, a nationality is picked through a search, and
 * the username, email and Emirates ID are checked live against the server. It then handles the
 * mobile code, picks dates, submits, and logs in with the new account to read the profile. The
 * second test opens the form and sets text while a recreation of the activity is already queued,
 * then only waits. The third test submits an empty form and then a malformed one, and reads each
 * field's error message.
 */
package com.obridex.municipality

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.MotionEvent
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import ae.gov.ralvetro.fragments.BiometricApprovalFragment
import com.obridex.municipality.activities.HomeActivity
import com.obridex.municipality.fragments.LoginFragment
import com.obridex.municipality.fragments.NationalitiesListFragment
import com.obridex.municipality.fragments.ProfileFragment
import com.obridex.municipality.fragments.RegisterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

class RegisterTest : AppTest() {

    /**
     * Register is reached from the login screen. The assertion fails at once if the tap put
     * anything other than RegisterFragment on top, so later view lookups never run against the
     * wrong screen.
     */
    private fun openRegister(home: HomeActivity) {
        openLogin(home)
        tap(home, R.id.register_button)
        assertTrue(top(home) is RegisterFragment)
    }

    /**
     * Gives 0 while a spinner has no adapter yet, so a waitFor condition on the lookups reads
     * false instead of throwing before the replies fill the spinners.
     */
    private fun count(home: HomeActivity, spinner: Int) = (view(home, spinner) as Spinner).adapter?.count ?: 0

    private fun pickDate(home: HomeActivity, field: Int, year: Int, month: Int, day: Int) {
        // Tapping the field opens a DatePickerDialog, which is then taken as the latest dialog.
        tap(home, field)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month is zero based, as in DatePickerDialog.updateDate, so 2 means March and 0 means
        // January.
        dialog.updateDate(year, month, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Types a value and waits for the live server check to leave this error (null: none) on the field. */
    private fun typeAndCheck(home: HomeActivity, field: Int, layout: Int, text: String, expected: String?) {
        type(home, field, text)
        // The wait compares for equality. A taken value must show exactly the given message, and
        // null passes only once the error left by the previous text has been cleared.
        waitFor("check of $text") { error(home, layout) == expected }
    }

    @Test
    fun registerWithLookupsNationalityChecksAndOtpThenLogIn() {
        val home = launchHome()
        openRegister(home)
        // All six spinners must reach their counts in one check, so any spinner still empty or
        // short keeps the wait going.
        waitFor("lookups") {
            count(home, R.id.security_questions_spinner) == 3 && count(home, R.id.profileTypes_spinner) == 2 &&
                count(home, R.id.emirates_spinner) == 4 && count(home, R.id.area_spinner) == 3 &&
                count(home, R.id.marital_status_spinner) == 4 && count(home, R.id.emirates_id_type_spinner) == 2
        }
        // Al Khan, the expected area after the lookups, reappears at the end in the profile's
        // address line.
        assertEquals("Al Khan", (view(home, R.id.area_spinner) as Spinner).selectedItem)

        // The nationality field opens its picker on a raw ACTION_DOWN touch, so the test
        // dispatches one directly instead of clicking.
        view(home, R.id.nationality_textInputEditText)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        idle()
        assertTrue(top(home) is NationalitiesListFragment)
        val list = view(home, R.id.records_recyclerView) as RecyclerView
        // Seven nationalities are shown before filtering, and the query ind must narrow the
        // adapter to exactly one.
        waitFor("nationalities") { list.adapter?.itemCount == 7 }
        (view(home, R.id.searchView_nationalities) as SearchView).setQuery("ind", false)
        idle()
        val found = view(home, R.id.records_recyclerView) as RecyclerView
        assertEquals(1, found.adapter!!.itemCount)
        // The adapter count changes before the row view is laid out, so this wait keeps texts from
        // reading an empty list.
        waitFor("rows") { found.childCount == 1 }
        assertEquals(listOf("India"), texts(found))
        // Clicking the India row returns to the form, where the field shows the demonym Indian
        // rather than the country name.
        found.getChildAt(0).performClick()
        idle()
        assertTrue(top(home) is RegisterFragment)
        assertEquals("Indian", (view(home, R.id.nationality_textInputEditText) as TextView).text.toString())

        val username = R.id.register_username_textInputEditText
        // Each field is typed twice. A value the server reports as taken must show its message,
        // and the free value that follows must clear it, which also leaves a free value in place
        // for the final submit.
        typeAndCheck(home, username, R.id.register_username_textInputLayout, "sara.hassan", "This username is already taken.")
        typeAndCheck(home, username, R.id.register_username_textInputLayout, "omar.saeed", null)
        val email = R.id.register_email_textInputEditText
        typeAndCheck(home, email, R.id.register_email_textInputLayout, "sara.hassan@example.com", "This email is already registered.")
        typeAndCheck(home, email, R.id.register_email_textInputLayout, "omar@example.com", null)
        val eid = R.id.register_emiratesId_card_number_textInputEditText
        val eidLayout = R.id.register_emiratesId_card_number_inputLayout
        typeAndCheck(home, eid, eidLayout, "784199012345671", "This Emirates ID is already registered.")
        typeAndCheck(home, eid, eidLayout, "784198512345672", null)

        // Verify sends a code to mobile 1. The button turning disabled marks the send as done,
        // after which the OTP row must be visible.
        type(home, R.id.register_mobileOne_editText, "0509876543")
        tap(home, R.id.verify_materialButton)
        waitFor("code sent") { !view(home, R.id.verify_materialButton).isEnabled }
        assertTrue(view(home, R.id.otp_linearLayout).isShown)
        // A wrong code is typed first. Only the end of loading is awaited here, and the refusal is
        // read later as the OTP error at submit.
        type(home, R.id.otp_inputEditText, "000000")
        waitFor("wrong code refused") { !home.isLoading }

        // Fills the remaining text fields. Several values return in the profile check at the end:
        // unit 7, Villa 3 and Palm Street form part of the address line.
        mapOf(
            R.id.register_password_textInputEditText to "Omar@2025", R.id.register_confirm_password_textInputEditText to "Omar@2025",
            R.id.register_answer_textInputEditText to "Green", R.id.register_first_name_textInputEditText to "Omar",
            R.id.register_middle_name_textInputEditText to "Khalid", R.id.register_last_name_textInputEditText to "Saeed",
            R.id.register_street_textInputEditText to "Palm Street", R.id.register_building_textInputEditText to "Villa 3",
            R.id.register_UnitNo_editText to "7", R.id.register_postbox_textInputEditText to "555",
            R.id.register_mobileTwo_editText to "0551112222", R.id.register_phone_editText to "065550000"
        ).forEach { (field, text) -> type(home, field, text) }
        tap(home, R.id.radio_male)
        pickDate(home, R.id.register_date_of_birth_textInputEditText, 1985, 2, 5)
        // The date of birth is shown as day, short month and year. Month 2 with day 5 gives 05
        // Mar, 1985.
        assertEquals("05 Mar, 1985", (view(home, R.id.register_date_of_birth_textInputEditText) as TextView).text.toString())
        // Both dates fall in January, and the expiry is one day short of ten years after the issue
        // date.
        pickDate(home, R.id.register_emirates_id_issue_date_textInputEditText, 2021, 0, 10)
        pickDate(home, R.id.register_emirates_id_expiry_date_textInputEditText, 2031, 0, 9)

        // With every other field valid, submitting with the refused code keeps the form open and
        // shows the OTP error.
        tap(home, R.id.register_button)
        assertEquals("The verification code is not correct.", error(home, R.id.otp_inputLayout))
        assertTrue(top(home) is RegisterFragment)
        // Types the code that StubServer.lastOtp gives for the number the code was sent to; the !!
        // fails the test if there is none. The OTP field turning disabled marks the code as
        // accepted.
        type(home, R.id.otp_inputEditText, StubServer.lastOtp("0509876543")!!)
        waitFor("code verified") { !view(home, R.id.otp_inputEditText).isEnabled }
        // The second submit, now with a verified code, must end on the login screen with the
        // completion toast.
        tap(home, R.id.register_button)
        waitFor("back to login") { top(home) is LoginFragment }
        assertEquals("Registration is complete. You can log in now.", ShadowToast.getTextOfLatestToast())

        // Logs in with the username just registered. The biometric offer that follows is awaited
        // until loading ends, then closed to reach the profile.
        type(home, R.id.email_textInputEditText, "omar.saeed")
        type(home, R.id.password_textInputEditText, "Omar@2025")
        tap(home, R.id.login_button)
        waitFor("biometric offer") { top(home) is BiometricApprovalFragment && !home.isLoading }
        tap(home, R.id.close_button)
        assertTrue(top(home) is ProfileFragment)
        // The profile is filled after its own request, so a non-empty nationality text is the
        // signal that the screen can be read.
        waitFor("profile") { (view(home, R.id.nationality_textView) as TextView).text.isNotEmpty() }
        // The address line joins unit, building, street and area, followed by Obridex: 7, Villa 3,
        // Palm Street, Al Khan.
        assertTrue(shown(home).containsAll(listOf("omar.saeed", "omar@example.com", "Omar Khalid Saeed", "Indian", "Male",
            "7 Villa 3 Palm Street Al Khan Obridex")))
    }

    @Test
    fun leavingRegisterBeforeTheRepliesArrive() {
        // This test has no assertion and passes if nothing throws while the replies started on the
        // register form arrive after the recreation.
        val home = launchHome()
        openLogin(home)
        // A rotation: recreate() only queues it, so it takes the screen down before any reply to
        // the lookups and checks started next.
        home.recreate()
        // performClick followed by executePendingTransactions puts the register form on screen at
        // once, before the queued recreation runs.
        view(home, R.id.register_button).performClick()
        home.supportFragmentManager.executePendingTransactions()
        (view(home, R.id.register_username_textInputEditText) as TextView).text = "omar.saeed"
        (view(home, R.id.register_email_textInputEditText) as TextView).text = "omar@example.com"
        // Waits 1.5 seconds of wall time through waitFor, giving late replies time to land. The
        // condition depends only on the clock, not on the screen.
        val end = System.currentTimeMillis() + 1500
        waitFor("late replies") { System.currentTimeMillis() > end }
    }

    @Test
    fun registerFormRejectsMissingAndBadValues() {
        val home = launchHome()
        openRegister(home)
        // Submitting the empty form shows all seven errors at once. The mobile field asks for
        // verification, not for a number.
        tap(home, R.id.register_button)
        mapOf(
            R.id.register_username_textInputLayout to "The username needs at least 4 characters.",
            R.id.register_email_textInputLayout to "Enter a valid email address.",
            R.id.register_password_textInputLayout to "The password needs at least 4 characters.",
            R.id.register_confirm_password_textInputLayout to "Confirm the password.",
            R.id.nationality_textInputLayout to "Choose the nationality.",
            R.id.register_emiratesId_card_number_inputLayout to "The Emirates ID needs 15 digits.",
            R.id.register_mobileOne_inputLayout to "Verify mobile number 1 first."
        ).forEach { (layout, message) -> assertEquals(message, error(home, layout)) }

        // Each value breaks one rule: the username contains a space, the email has no domain, the
        // passwords differ, and the Emirates ID has only 5 digits.
        type(home, R.id.register_username_textInputEditText, "omar saeed")
        type(home, R.id.register_email_textInputEditText, "omar@")
        type(home, R.id.register_password_textInputEditText, "Omar@2025")
        type(home, R.id.register_confirm_password_textInputEditText, "Omar@2026")
        type(home, R.id.register_emiratesId_card_number_textInputEditText, "78419")
        // The live checks find neither value taken and clear those fields' errors.
        waitFor("live checks") {
            error(home, R.id.register_email_textInputLayout) == null &&
                error(home, R.id.register_emiratesId_card_number_inputLayout) == null
        }
        // The submit sets errors again from local rules. omar@ fails the email format even though
        // the live check cleared that field, and the 5-digit ID still falls short of 15.
        tap(home, R.id.register_button)
        assertEquals("The username must not contain spaces.", error(home, R.id.register_username_textInputLayout))
        assertEquals("Enter a valid email address.", error(home, R.id.register_email_textInputLayout))
        assertEquals("The passwords do not match.", error(home, R.id.register_confirm_password_textInputLayout))
        assertEquals("The Emirates ID needs 15 digits.", error(home, R.id.register_emiratesId_card_number_inputLayout))
        // The form stays open and the OTP row stays hidden, since mobile 1 was never verified.
        assertTrue(top(home) is RegisterFragment)
        assertFalse(view(home, R.id.otp_linearLayout).isShown)
    }
}
