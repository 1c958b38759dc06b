package com.obridex.municipality

import ae.gov.ralvetro.fragments.WebViewFragment
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import com.obridex.municipality.activities.ProportionOfBuildingCompletionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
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
        clickText(noc, "Submit")
        waitFor("building lookup") { !noc.isLoading }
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
        assertFalse(noc.findViewById<View>(R.id.plotNumber_editText).isEnabled)

        clickText(noc, "Submit")
        assertEquals("Enter the mobile number.", errorOf(noc, R.id.mobile_inputLayout))
        assertEquals("Enter the email.", errorOf(noc, R.id.email_inputLayout))
        assertTrue(noc.findViewById<View>(R.id.tncError_textView).isShown)

        enterText(noc, R.id.mobile_editText, "501234567")
        enterText(noc, R.id.email_editText, "sara.hassan@example.com")
        noc.findViewById<CheckBox>(R.id.tncAgree_checkBox).performClick()
        clickText(noc, "Submit")
        waitFor("payment page") { noc.supportFragmentManager.fragments.any { it is WebViewFragment } }
        val page = noc.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().single()
        assertTrue(noc.findViewById<View>(R.id.fragmentContainer_frameLayout).isShown)
        val url = shadowOf(page.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl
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
        ShadowDialog.getLatestDialog().dismiss()
        lookUp(noc, "Nahda", "25")
        assertTrue(alertTexts().containsAll(listOf("Alert", "No data was found for these details.")))
        assertFalse(noc.findViewById<View>(R.id.rowTwo_relativeLayout).isShown)
        assertTrue(noc.findViewById<View>(R.id.plotNumber_editText).isEnabled)
    }
}
