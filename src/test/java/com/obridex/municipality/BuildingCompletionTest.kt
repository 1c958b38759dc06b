package com.obridex.municipality

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import com.obridex.municipality.activities.ProportionOfBuildingCompletionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class BuildingCompletionTest : AppTest() {

    private fun openNoc(): ProportionOfBuildingCompletionActivity {
        val noc = openService(ProportionOfBuildingCompletionActivity::class.java, "Proportion of Building Completion")
        waitFor("areas") { !noc.isLoading }
        return noc
    }

    private fun lookUp(noc: ProportionOfBuildingCompletionActivity, area: String, plot: String) {
        enterText(noc, R.id.areaName_ACTextView, area)
        enterText(noc, R.id.plotNumber_editText, plot)
        clickTextAndWait(noc, "Submit")
    }

    /** The texts of the dialog shown last, or none when no dialog shows. */
    private fun alertTexts(): List<String> =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) } ?: listOf()

    /** Runs main-looper tasks one at a time, as replies come in, until the condition holds. */
    private fun step(condition: () -> Boolean) {
        // Runs the main looper one task at a time so the test can stop between two replies;
        // waitFor might run several.
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // When no task is queued, sleeps 5 ms so replies from other threads can post theirs;
            // failing the assert after 10 s ends the loop.
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
    }

    @Test
    fun buildingDetailsFeesTermsAndDepartmentsThenRequestOpensPayment() {
        val noc = openNoc()
        lookUp(noc, "Al Khan / 101", "25")
        waitFor("departments") { (noc.findViewById<Spinner>(R.id.departments_spinner).adapter?.count ?: 0) == 2 }
        assertEquals("5521/2022", noc.findViewById<TextView>(R.id.yearId_editText).text.toString())
        assertTrue(texts(noc).containsAll(listOf("Ground + 4 floors residential building", "3310/Al Noor Contracting",
            "870/Skyline Engineering Consultants", "Fees (AED)", "500", "Building Inspection")))
        assertTrue(noc.findViewById<TextView>(R.id.tncText_textView).text.startsWith("I confirm"))
        // A found building locks the plot number; after a failed lookup it stays editable.
        assertFalse(noc.findViewById<View>(R.id.plotNumber_editText).isEnabled)

        clickText(noc, "Submit")
        assertEquals("Enter the mobile number.", errorOf(noc, R.id.mobile_inputLayout))
        assertEquals("Enter the email.", errorOf(noc, R.id.email_inputLayout))
        assertTrue(noc.findViewById<View>(R.id.tncError_textView).isShown)

        enterText(noc, R.id.mobile_editText, "501234567")
        enterText(noc, R.id.email_editText, "sara.hassan@example.com")
        noc.findViewById<CheckBox>(R.id.tncAgree_checkBox).performClick()
        clickText(noc, "Submit")
        val url = paymentPageUrl(noc)
        assertTrue(noc.findViewById<View>(R.id.fragmentContainer_frameLayout).isShown)
        // The amount sent to payment is the 500 shown as the fee.
        assertTrue(url, url.contains("/stub/payment?") && url.endsWith("amount=500"))
    }

    @Test
    fun nocFormRulesAndNoBuildingOrFailedLookupAlerts() {
        val noc = openNoc()
        clickText(noc, "Submit")
        assertEquals("Enter the area name.", errorOf(noc, R.id.areaName_inputLayout))
        assertEquals("Enter the plot number.", errorOf(noc, R.id.plotNumber_inputLayout))

        // A plot with no building in the picked area, then an area typed instead of picked.
        lookUp(noc, "Al Nahda / 102", "25")
        assertTrue(alertTexts().containsAll(listOf("Alert", "No data was found for these details.")))
        // Dismissed so the next lookup's alert, if any, is the only one showing.
        ShadowDialog.getLatestDialog().dismiss()
        // "Nahda" is typed, not picked from the area list, so it fails as an empty area.
        lookUp(noc, "Nahda", "25")
        assertEquals("Enter the area name.", errorOf(noc, R.id.areaName_inputLayout))
        assertFalse(noc.findViewById<View>(R.id.rowTwo_relativeLayout).isShown)
        assertTrue(noc.findViewById<View>(R.id.plotNumber_editText).isEnabled)

        // Without network the areas don't load; submit then shows the area error.
        offline {
            // A fresh screen built with the same intent inside offline, so its area load fails.
            val again = Robolectric.buildActivity(ProportionOfBuildingCompletionActivity::class.java, noc.intent).setup().get()
            waitFor("failed areas") { !again.isLoading }
            lookUp(again, "Al Khan / 101", "25")
            assertEquals("Enter the area name.", errorOf(again, R.id.areaName_inputLayout))
        }
    }

    /** The departments fail to load after the building was found; the request is then not sent. */
    @Test
    fun failedDepartmentsLeaveTheRequestUnsent() {
        val noc = openNoc()
        enterText(noc, R.id.areaName_ACTextView, "Al Khan / 101")
        enterText(noc, R.id.plotNumber_editText, "25")
        noc.findViewById<View>(R.id.submit_textView).performClick()
        // One task at a time up to the fees, which ask for the terms; once that request is out (a
        // second is plenty), its reply runs without network, so the departments request fails.
        step { noc.findViewById<View>(R.id.amountTitle_textView).isShown }
        Thread.sleep(1000)
        offline {
            waitFor("terms") { noc.findViewById<View>(R.id.tncAgree_checkBox).isShown && !noc.isLoading }
            // A null adapter shows the departments list was never filled.
            assertEquals(null, noc.findViewById<Spinner>(R.id.departments_spinner).adapter)
            enterText(noc, R.id.mobile_editText, "501234567")
            enterText(noc, R.id.email_editText, "sara.hassan@example.com")
            noc.findViewById<CheckBox>(R.id.tncAgree_checkBox).performClick()
            clickText(noc, "Submit")
            // Not loading and no fragment means nothing was sent and no payment page was added,
            // unlike the first test.
            assertFalse(noc.isLoading)
            assertTrue(noc.supportFragmentManager.fragments.isEmpty())
        }
    }
}
