/*
 * Robolectric tests of the profile, its edit screen and password change, all run after a login
 * against the stub server. The profile helper logs in, declines the biometric offer and waits
 * until loading has ended and three lookup fields hold text, so each test starts from a loaded
 * profile. Update tests submit the edit screen and wait for the profile to return with the
 * refreshed address, one of them after a photo is delivered through a stubbed picker result. One
 * test recreates the activity while lookups are pending and waits for late replies, passing when
 * nothing throws.
 */
package com.obridex.municipality

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.obridex.municipality.activities.HomeActivity
import com.obridex.municipality.fragments.ChangePasswordFragment
import com.obridex.municipality.fragments.ProfileFragment
import com.obridex.municipality.fragments.SettingsFragment
import com.obridex.municipality.fragments.UpdateProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.net.URL

class ProfileTest : AppTest() {

    /** Logs in, declines the biometric offer and waits for the profile's lookups. */
    private fun profile(): HomeActivity {
        val home = launchHome()
        login(home)
        tap(home, R.id.close_button)
        assertTrue(top(home) is ProfileFragment)
        // Nationality, question and user type are filled from lookups, so empty text means they
        // have not arrived yet.
        waitFor("profile lookups") {
            !home.isLoading && listOf(R.id.nationality_textView, R.id.question_textView, R.id.userType_textView)
                .all { (view(home, it) as TextView).text.isNotEmpty() }
        }
        return home
    }

    /**
     * All shown texts go into the failure message, so a missing value can be found in the output.
     */
    private fun assertShown(home: HomeActivity, vararg expected: String) =
        assertTrue(shown(home).toString(), shown(home).containsAll(expected.toList()))

    @Test
    fun profileShowsStoredUserAndPersonalDetailsWithLookupNames() {
        val home = profile()
        assertShown(home, "sara.hassan", "sara.hassan@example.com", "What is your favourite colour?", "Blue",
            "Individual", "Sara Ali Hassan", "0501234567", "0557654321", "065551234", "Female", "14 May 1990",
            "1204 Tower 5 Corniche Street Al Khan Obridex", "Married", "Emirati")
    }

    @Test
    fun leavingTheProfileBeforeItsLookupsArrive() {
        val home = launchHome()
        openLogin(home)
        type(home, R.id.email_textInputEditText, "sara.hassan")
        type(home, R.id.password_textInputEditText, "Sara@2024")
        tap(home, R.id.login_button)
        // The wait needs only a ProfileFragment somewhere, not on top, so the recreate below comes
        // while its lookups are on their way.
        waitFor("profile") { home.supportFragmentManager.fragments.any { it is ProfileFragment } }
        home.recreate() // a rotation rebuilds the screens while the lookups are on their way
        // Waits 1500 ms of wall time so that replies arriving after the recreate are handled
        // before the test ends.
        val end = System.currentTimeMillis() + 1500
        waitFor("late replies") { System.currentTimeMillis() > end }
    }

    @Test
    fun updateProfileSavedBeforeTheAreasArriveKeepsTheArea() {
        val home = profile()
        // The click and executePendingTransactions run without idling, so submit is tapped before
        // the area list arrives.
        view(home, R.id.updateProfile_textView).performClick()
        home.supportFragmentManager.executePendingTransactions()
        tap(home, R.id.submit_button) // before the area list has arrived
        waitFor("profile again") { top(home) is ProfileFragment && !home.isLoading }
        // The unchanged address, area included, must come back after saving.
        waitFor("refreshed") { shown(home).contains("1204 Tower 5 Corniche Street Al Khan Obridex") }
    }

    @Test
    fun updateProfileSavesEditAndPickedPhotoThenProfileRefreshes() {
        val home = profile()
        tap(home, R.id.updateProfile_textView)
        assertTrue(top(home) is UpdateProfileFragment)
        val area = view(home, R.id.area_spinner) as Spinner
        // Waiting for three areas and for loading to end means the stored area has been selected
        // before it is read.
        waitFor("areas") { area.adapter?.count == 3 && !home.isLoading }
        assertEquals("Al Khan", area.selectedItem)
        assertEquals("Tower 5", (view(home, R.id.building_editText) as TextView).text.toString())
        type(home, R.id.building_editText, "Tower 9")

        tap(home, R.id.changeAddImage_textView)
        // The shadow records the ACTION_GET_CONTENT request instead of starting a picker.
        val picker = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // The content URI is answered with PNG bytes fetched from the stub server through the
        // shadow content resolver, and the result is then delivered as if the picker had returned
        // that URI.
        val photo = Uri.parse("content://com.obridex.test/photo.png")
        val png = URL(StubServer.start() + "/stub/image.png").readBytes()
        shadowOf(home.contentResolver).registerInputStreamSupplier(photo) { png.inputStream() }
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(photo))
        waitFor("picked photo") { (view(home, R.id.profilePhoto_imageView) as ImageView).drawable is BitmapDrawable }
        // The picked bitmap is kept so its size can be compared after the profile reloads.
        val picked = ((view(home, R.id.profilePhoto_imageView) as ImageView).drawable as BitmapDrawable).bitmap

        tap(home, R.id.submit_button)
        waitFor("profile again") { top(home) is ProfileFragment && !home.isLoading }
        waitFor("refreshed address") { shown(home).contains("1204 Tower 9 Corniche Street Al Khan Obridex") }
        assertTrue(view(home, R.id.profilePhoto_imageView).isShown)
        val shownPhoto = ((view(home, R.id.profilePhoto_imageView) as ImageView).drawable as BitmapDrawable).bitmap
        // The picked and shown photos must have the same width and height, and ?. turns a null
        // bitmap into a failed comparison rather than an exception.
        assertEquals(listOf(picked.width, picked.height), listOf(shownPhoto?.width, shownPhoto?.height))
    }

    @Test
    fun changePasswordChecksFieldsThenShowsServerResults() {
        val home = profile()
        openTab(home, R.id.settings_tab)
        tap(home, R.id.changePassword_materialButton)
        assertTrue(top(home) is ChangePasswordFragment)
        tap(home, R.id.submit_button)
        // An empty submit sets all three field errors at once.
        assertEquals("Enter the old password.", error(home, R.id.oldPassword_textInputLayout))
        assertEquals("Enter the new password.", error(home, R.id.newPassword_textInputLayout))
        assertEquals("Confirm the password.", error(home, R.id.confirmPassword_textInputLayout))

        type(home, R.id.oldPassword_textInputEditText, "Wrong@2024")
        type(home, R.id.newPassword_textInputEditText, "Sara@2025")
        type(home, R.id.confirmPassword_textInputEditText, "Sara@2026")
        tap(home, R.id.submit_button)
        // The mismatch is reported on the field right after the tap, without waiting for the
        // server.
        assertEquals("The passwords do not match.", error(home, R.id.confirmPassword_textInputLayout))

        type(home, R.id.confirmPassword_textInputEditText, "Sara@2025")
        tap(home, R.id.submit_button)
        // With matching new passwords, the wrong old password reaches the server, whose refusal
        // appears as a toast while the screen stays open.
        waitFor("server refusal") { ShadowToast.getTextOfLatestToast() == "The old password is not correct." }
        assertTrue(top(home) is ChangePasswordFragment)

        type(home, R.id.oldPassword_textInputEditText, "Sara@2024")
        tap(home, R.id.submit_button)
        // A successful change returns to settings and shows a toast.
        waitFor("password changed") { top(home) is SettingsFragment }
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast())
    }
}
