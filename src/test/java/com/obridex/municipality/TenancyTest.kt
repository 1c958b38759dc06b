/*
 * Tests the tenancy contract inquiry activity, which openService opens as the Tenancy Contract
 * Details service. The first test picks India from the nationality list and inquires, then checks
 * the listed contract's fields. The second reads the required-field errors on an empty form, then
 * the server's not-found message. The last sends one inquiry to a local HttpServer that answers
 * with an HTML page, set for that click alone through withServer, and checks that neither result
 * view shows.
 */
package com.obridex.municipality

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obridex.municipality.activities.GetTenancyContractInfoActivity
import com.obridex.municipality.fragments.NationalitiesListFragment
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetAddress
import java.net.InetSocketAddress

class TenancyTest : AppTest() {

    private fun openTenancy(): GetTenancyContractInfoActivity =
        openService(GetTenancyContractInfoActivity::class.java, "Tenancy Contract Details")

    @Test
    fun nationalityFromPickerThenContractListed() {
        val tenancy = openTenancy()
        // Clicking the nationality field opens the picker fragment over the activity. The wait
        // covers both the list loading and the end of loading.
        tenancy.findViewById<View>(R.id.nationality_editText).performClick()
        waitFor("nationalities") { texts(tenancy).contains("India") && !tenancy.isLoading }
        assertTrue(top(tenancy) is NationalitiesListFragment)
        clickRow(tenancy.window.decorView, "India")
        // The picker counts as closed once the fragment manager holds no fragments, as the form
        // itself is not a fragment.
        waitFor("picker closed") { tenancy.supportFragmentManager.fragments.isEmpty() }
        // Unlike the register form, this field shows the country name India.
        assertEquals("India", tenancy.findViewById<TextView>(R.id.nationality_editText).text.toString())

        enterText(tenancy, R.id.contractNumber_editText, "TC-2024-0001")
        enterText(tenancy, R.id.uaeNational_editText, "784198800000011")
        clickTextAndWait(tenancy, "Inquire")
        val results = tenancy.findViewById<RecyclerView>(R.id.resultsContainer_recyclerView)
        waitFor("contracts") { results.isShown && texts(results).isNotEmpty() }
        // The single contract row gives the number, the Emirates ID and the start and end dates,
        // in that order.
        assertEquals(listOf("P4417722", "784198800000011", "01 January 2024", "31 December 2024"), texts(results))
        assertFalse(tenancy.findViewById<View>(R.id.failureResult_relativeLayout).isShown)
    }

    @Test
    fun tenancyFormRulesAndServerMessage() {
        val tenancy = openTenancy()
        clickTextAndWait(tenancy, "Inquire")
        assertEquals("Enter the contract number.", errorOf(tenancy, R.id.contractNumber_inputLayout))
        assertEquals("Choose the nationality.", errorOf(tenancy, R.id.nationality_inputLayout))
        assertEquals("Enter the Emirates ID or unified number.", errorOf(tenancy, R.id.uaeNational_inputLayout))

        enterText(tenancy, R.id.contractNumber_editText, "TC-2023-0450")
        enterText(tenancy, R.id.uaeNational_editText, "784198800000011")
        // Typing India directly, without the picker, is accepted as the nationality.
        enterText(tenancy, R.id.nationality_editText, "India")
        clickTextAndWait(tenancy, "Inquire")
        // The not-found reply clears the contract number error and shows the server's message
        // instead of the results list.
        assertEquals(null, errorOf(tenancy, R.id.contractNumber_inputLayout))
        assertEquals("No tenancy contract was found for these details.",
            tenancy.findViewById<TextView>(R.id.result_textView).text.toString())
        assertTrue(tenancy.findViewById<View>(R.id.result_textView).isShown)
        assertFalse(tenancy.findViewById<View>(R.id.resultsContainer_recyclerView).isShown)
    }

    /** A reply that is not JSON, as a gateway's error page, ends the inquiry as a failure does. */
    @Test
    fun errorPageInsteadOfJsonShowsNoResult() {
        val tenancy = openTenancy()
        enterText(tenancy, R.id.contractNumber_editText, "TC-2024-0001")
        enterText(tenancy, R.id.uaeNational_editText, "784198800000011")
        enterText(tenancy, R.id.nationality_editText, "India")
        // Port 0 lets the system choose a free port. The handler answers every path with status
        // 200 and an HTML body.
        val page = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        page.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { b -> b.write("<html>Service unavailable</html>".toByteArray()) } }
        page.start()
        // Only this Inquire click runs against the local server; the server is stopped right
        // after.
        withServer("http://127.0.0.1:" + page.address.port) { clickTextAndWait(tenancy, "Inquire") }
        page.stop(0)
        // The HTML reply leaves both the results list and the failure layout hidden.
        assertFalse(tenancy.findViewById<View>(R.id.resultsContainer_recyclerView).isShown)
        assertFalse(tenancy.findViewById<View>(R.id.failureResult_relativeLayout).isShown)
    }
}
