package com.obridex.municipality

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.obridex.municipality.activities.HomeActivity
import com.obridex.municipality.fragments.BaseFragment
import com.obridex.municipality.fragments.FileTypeSelectorFragment
import com.obridex.municipality.fragments.GrievanceDetailsFragment
import com.obridex.municipality.fragments.GrievanceFormFragment
import com.obridex.municipality.fragments.GrievancesFragment
import com.obridex.municipality.fragments.LoginFragment
import com.obridex.municipality.fragments.ProfileFragment
import ae.gov.ralvetro.fragments.BiometricApprovalFragment
import droidninja.filepicker.FilePickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.nio.file.Files

class GrievanceTest : AppTest() {

    /** The screen on top; the location client adds a fragment without a view of its own. */
    private fun screen(home: HomeActivity) = home.supportFragmentManager.fragments.last { it is BaseFragment && !it.isHidden }

    /** Logs in as the seeded user from the home screen, then opens the Settings tab. */
    private fun logIn(): HomeActivity {
        val home = launchHome()
        home.findViewById<View>(R.id.login_image).performClick()
        waitFor("login screen") { screen(home) is LoginFragment }
        enterText(home, R.id.email_textInputEditText, "sara.hassan")
        enterText(home, R.id.password_textInputEditText, "Sara@2024")
        home.findViewById<View>(R.id.login_button).performClick()
        waitFor("logged in") { screen(home).let { it is ProfileFragment || it is BiometricApprovalFragment } && !home.isLoading }
        home.findViewById<View>(R.id.settings_tab).performClick()
        waitFor("settings") { !home.isLoading }
        return home
    }

    private fun openGrievances(home: HomeActivity): GrievancesFragment {
        val action = home.findViewById<View>(R.id.grievances_action)
        assertTrue("grievances action shown", action != null && action.isShown)
        action.performClick()
        waitFor("grievances") { screen(home) is GrievancesFragment && !home.isLoading }
        return screen(home) as GrievancesFragment
    }

    @Test
    fun submitGrievanceWithAttachmentThenCommentAndOpenAttachment() {
        val home = logIn()
        val list = openGrievances(home)
        assertTrue(texts(list.requireView()).containsAll(listOf("Street light not working", "CMP-1000")))

        clickIn(list.requireView(), "New grievance")
        val form = screen(home) as GrievanceFormFragment
        clickIn(form.requireView(), "Submit")
        assertEquals("Enter the title.", errorOf(home, R.id.title_textInputLayout))
        assertEquals("Enter the details.", errorOf(home, R.id.details_textInputLayout))

        enterText(home, R.id.title_textInputEditText, "Broken pavement")
        enterText(home, R.id.details_textInputEditText, "Loose tiles outside Tower 5.")
        // Attach a picture from the gallery: the picker stand-in asks the platform picker, which
        // answers with a file this test wrote.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val picture = File(Files.createTempDirectory("pick").toFile(), "receipt.png")
        picture.writeBytes(byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9))
        clickIn(form.requireView(), "Attach a file")
        val sheet = form.childFragmentManager.fragments.filterIsInstance<FileTypeSelectorFragment>().single()
        clickIn(sheet.requireDialog().window!!.decorView, "Gallery")
        val toPicker = shadowOf(home).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(FilePickerActivity::class.java, toPicker.intent).setup().get()
        val platform = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, platform.action)
        shadowOf(picker).receiveResult(platform, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        shadowOf(home).receiveResult(toPicker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertTrue(texts(form.requireView()).contains("receipt.png"))

        clickIn(form.requireView(), "Submit")
        waitFor("new grievance listed") { screen(home) is GrievancesFragment && texts(list.requireView()).contains("CMP-1001") }
        assertEquals(listOf("Broken pavement", "CMP-1001", "In Progress"), texts(list.requireView()).take(4).drop(1))

        clickRow(list.requireView(), "Broken pavement")
        waitFor("details") { screen(home) is GrievanceDetailsFragment && !home.isLoading }
        val details = screen(home) as GrievanceDetailsFragment
        assertTrue(texts(details.requireView()).containsAll(listOf("Broken pavement", "CMP-1001",
            "Loose tiles outside Tower 5.", "receipt.png")))

        enterText(home, R.id.comment_editText, "The tiles are still loose.")
        clickIn(details.requireView(), "Submit")
        waitFor("comment shown") { texts(details.requireView()).contains("The tiles are still loose.") && !home.isLoading }
        assertTrue(texts(details.requireView()).contains("Sara Hassan"))

        clickIn(details.requireView(), "receipt.png")
        val view = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("image/png", view.type)
        assertEquals(picture.readBytes().toList(), File(view.data!!.path!!).readBytes().toList())
    }

    @Test
    fun grievancesOfAnEndedSessionShowTheEmptyState() {
        val home = logIn()
        StubServer.reset() // the server forgets every session
        val list = openGrievances(home)
        assertEquals(listOf("New grievance", "No data found"), texts(list.requireView()))
    }
}
