package com.obridex.municipality

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import com.obridex.municipality.adapters.GrievanceAdapter
import com.obridex.municipality.activities.HomeActivity
import com.obridex.municipality.fragments.FileTypeSelectorFragment
import com.obridex.municipality.fragments.GrievanceDetailsFragment
import com.obridex.municipality.fragments.GrievanceFormFragment
import com.obridex.municipality.fragments.GrievancesFragment
import com.obridex.municipality.models.Grievance
import droidninja.filepicker.FilePickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.nio.file.Files

/**
 * Tests grievances for a logged-in user: the list, a new grievance with validation and an
 * attachment, and details with comments and opening the attachment. It also checks status colours
 * on reused rows and the screens after the stub server drops every session. Screen tests go from
 * home to login, the Settings tab and the grievances action, and wait for loading to end before
 * reading the fragment on top.
 */
class GrievanceTest : AppTest() {

    /** Logs in as the seeded user from the home screen, then opens the Settings tab. */
    private fun loginThenOpenSettings(): HomeActivity {
        val home = launchHome()
        login(home)
        home.findViewById<View>(R.id.settings_tab).performClick()
        waitFor("settings") { !home.isLoading }
        return home
    }

    private fun openGrievances(home: HomeActivity): GrievancesFragment {
        val action = home.findViewById<View>(R.id.grievances_action)
        // The null check comes first, so a missing action fails with this message rather than a
        // null pointer on the click.
        assertTrue("grievances action shown", action != null && action.isShown)
        action.performClick()
        waitFor("grievances") { top(home) is GrievancesFragment && !home.isLoading }
        return top(home) as GrievancesFragment
    }

    @Test
    fun submitGrievanceWithAttachmentThenCommentAndOpenAttachment() {
        val home = loginThenOpenSettings()
        val list = openGrievances(home)
        assertTrue(texts(list.requireView()).containsAll(listOf("Street light not working", "CMP-1000")))

        clickText(list.requireView(), "New grievance")
        val form = top(home) as GrievanceFormFragment
        clickText(form.requireView(), "Submit")
        assertEquals("Enter the title.", errorOf(home, R.id.title_textInputLayout))
        assertEquals("Enter the details.", errorOf(home, R.id.details_textInputLayout))

        enterText(home, R.id.title_textInputEditText, "Broken pavement")
        enterText(home, R.id.details_textInputEditText, "Loose tiles outside Tower 5.")
        // Take a camera shot, then attach a picture from the gallery instead: the picker stand-in
        // asks the platform picker, which answers with a file this test wrote.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val picture = File(Files.createTempDirectory("pick").toFile(), "receipt.png")
        // The picture holds 100 known bytes, so the opened attachment can later be compared byte
        // for byte.
        picture.writeBytes(ByteArray(100) { it.toByte() })
        fun attach(choice: String) {
            clickText(form.requireView(), "Attach a file")
            // last picks the newest selector sheet, because each attach call opens another one.
            val sheet = form.childFragmentManager.fragments.filterIsInstance<FileTypeSelectorFragment>().last()
            clickText(sheet.requireDialog().window!!.decorView, choice)
        }
        attach("Camera")
        val camera = shadowOf(home).nextStartedActivityForResult.intent
        // The camera result carries a 4 by 4 bitmap in the data extra, and the form then lists a
        // Camera attachment.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
        assertTrue(texts(form.requireView()).contains("Camera"))
        attach("Gallery")
        val toPicker = shadowOf(home).nextStartedActivityForResult
        // The picker activity is built from the intent that home started. Its own content request
        // is answered with the test file, and its result code and intent are then handed back to
        // home as the reply.
        val picker = Robolectric.buildActivity(FilePickerActivity::class.java, toPicker.intent).setup().get()
        val platform = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, platform.action)
        shadowOf(picker).receiveResult(platform, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        shadowOf(home).receiveResult(toPicker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertTrue(texts(form.requireView()).contains("receipt.png"))

        clickText(form.requireView(), "Submit")
        waitFor("new grievance listed") { top(home) is GrievancesFragment && texts(list.requireView()).contains("CMP-1001") }
        // The list's first text is the New grievance button, so take(4).drop(1) keeps the title,
        // number and status of the newest row, which is listed first.
        assertEquals(listOf("Broken pavement", "CMP-1001", "In Progress"), texts(list.requireView()).take(4).drop(1))

        clickRow(list.requireView(), "Broken pavement")
        waitFor("details") { top(home) is GrievanceDetailsFragment && !home.isLoading }
        val details = top(home) as GrievanceDetailsFragment
        assertTrue(texts(details.requireView()).containsAll(listOf("Broken pavement", "CMP-1001",
            "Loose tiles outside Tower 5.", "receipt.png")))
        // The attachment data stored on the grievance must stay a single line.
        assertFalse("the attachment is one JSON line", details.grievance!!.fileDetailsText!!.contains("\n"))

        enterText(home, R.id.comment_editText, "The tiles are still loose.")
        clickText(details.requireView(), "Submit")
        waitFor("comment shown") { texts(details.requireView()).contains("The tiles are still loose.") && !home.isLoading }
        // After the comment is posted, the commenter's name also shows in the details.
        assertTrue(texts(details.requireView()).contains("Sara Hassan"))

        // Each open writes the file afresh, so a second open shows the same bytes.
        repeat(2) {
            clickText(details.requireView(), "receipt.png")
            val view = shadowOf(home).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals("image/png", view.type)
            // Each open must give the viewer a file whose bytes equal the picked picture.
            assertEquals(picture.readBytes().toList(), File(view.data!!.path!!).readBytes().toList())
        }
    }

    /** A row view that showed a submitted grievance, reused for one in progress, drops the green. */
    @Test
    fun reusedRowShowsOtherStatusesInTheRowColour() {
        val context = RuntimeEnvironment.getApplication()
        val grievances = listOf("SUBMITTED", "In Progress").map { Grievance().apply { status = it; submittedDate = "2024-03-01T10:00:00" } }
        val adapter = GrievanceAdapter(grievances, context, GrievancesFragment())
        // The holder is made with a bare FrameLayout parent, and its status colour before any bind
        // is kept as the default. Binding the submitted grievance changes that colour; binding the
        // one in progress to the same holder brings the default back.
        val row = adapter.onCreateViewHolder(FrameLayout(context), 0)
        val colour = row.statusTV.currentTextColor
        adapter.onBindViewHolder(row, 0)
        assertNotEquals(colour, row.statusTV.currentTextColor)
        adapter.onBindViewHolder(row, 1)
        assertEquals(colour, row.statusTV.currentTextColor)
    }

    @Test
    fun grievancesOfAnEndedSessionShowTheEmptyState() {
        val home = loginThenOpenSettings()
        // With every session gone, the list shows only the New grievance button and the
        // empty-state text.
        StubServer.reset() // the server forgets every session
        val list = openGrievances(home)
        assertEquals(listOf("New grievance", "No data found"), texts(list.requireView()))
    }

    @Test
    fun commentOnAGrievanceWhoseDetailsFailed() {
        val home = loginThenOpenSettings()
        val list = openGrievances(home)
        StubServer.reset() // the server forgets every session, so the details request fails
        clickRow(list.requireView(), "Street light not working")
        waitFor("details failed") { top(home) is GrievanceDetailsFragment && !home.isLoading }
        enterText(home, R.id.comment_editText, "Still dark.")
        // Commenting after the details failed still ends with loading off and the details fragment
        // on top.
        clickText(top(home).requireView(), "Submit")
        waitFor("comment answered") { !home.isLoading }
        assertTrue(top(home) is GrievanceDetailsFragment)
    }
}
