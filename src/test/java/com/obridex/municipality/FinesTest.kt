package com.obridex.municipality

import android.view.View
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obridex.municipality.activities.PayVehicleFinesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/**
 * Covers the vehicle fines search in its three modes (plate, licence, Emirates ID): form checks,
 * results, the no-data message for each mode, reset, and what happens when the plate lists fail to
 * load. openFines waits for loading to end and for all three plate spinners to hold items before
 * any search.
 */
class FinesTest : AppTest() {

    private fun openFines(): PayVehicleFinesActivity {
        val fines = openService(PayVehicleFinesActivity::class.java, "Pay Vehicle Fines")
        waitFor("plate lists") {
            // A spinner with no adapter yet counts as zero items, so the wait holds until every
            // list has loaded.
            !fines.isLoading && listOf(R.id.areaName_spinner, R.id.category_spinner, R.id.code_spinner)
                .all { (fines.findViewById<Spinner>(it).adapter?.count ?: 0) > 0 }
        }
        return fines
    }

    /**
     * The radio button is clicked first, so the field for that mode is the one shown and read when
     * Search is pressed.
     */
    private fun search(fines: PayVehicleFinesActivity, mode: Int, field: Int, value: String) {
        fines.findViewById<RadioButton>(mode).performClick()
        enterText(fines, field, value)
        clickTextAndWait(fines, "Search")
    }

    @Test
    fun finesByVehicleLicenceAndEmiratesIdThenReset() {
        val fines = openFines()
        assertEquals("Pay Vehicle Fines", fines.findViewById<TextView>(R.id.title_textView).text.toString())
        val results = fines.findViewById<RecyclerView>(R.id.resultsContainer_recyclerView)

        search(fines, R.id.vehicle_radioButton, R.id.plateNumber_editText, "12345")
        // The wait looks at any text in the activity; the results list is then checked for one
        // fine's number, date, amount, reason and place.
        waitFor("vehicle fines") { texts(fines).contains("70042") }
        assertTrue(texts(results).containsAll(listOf("70011", "11 February 2024", "300",
            "Parking in a prohibited area", "Corniche Street")))

        search(fines, R.id.vehicle_radioButton, R.id.plateNumber_editText, "99999")
        // A plate with no fines shows the shared no-data message and hides the results list.
        assertEquals("No data found", fines.findViewById<TextView>(R.id.resul_textView).text.toString())
        assertTrue(fines.findViewById<View>(R.id.resul_textView).isShown)
        assertFalse(results.isShown)

        search(fines, R.id.license_radioButton, R.id.licenseNumber_editText, "OBX-55012")
        waitFor("licence fines") { results.isShown && texts(results).contains("70011") }
        assertFalse(fines.findViewById<View>(R.id.plateNumber_editText).isShown)

        search(fines, R.id.emiratesId_radioButton, R.id.emiratesId_editText, "784199012345671")
        waitFor("Emirates ID fines") { results.isShown && texts(results).contains("70042") }

        clickText(fines, "Reset")
        assertFalse(results.isShown)
        assertEquals("", fines.findViewById<TextView>(R.id.emiratesId_editText).text.toString())
        assertEquals("", fines.findViewById<TextView>(R.id.licenseNumber_editText).text.toString())
    }

    @Test
    fun finesFormRulesAndServerNoDataMessages() {
        val fines = openFines()
        search(fines, R.id.vehicle_radioButton, R.id.plateNumber_editText, "")
        // An empty plate fails the rule of 1 to 5 characters.
        assertEquals("Enter a plate number of 1 to 5 characters.", errorOf(fines, R.id.plateNumber_inputLayout))
        search(fines, R.id.license_radioButton, R.id.licenseNumber_editText, "")
        assertEquals("Enter the licence number.", errorOf(fines, R.id.licenseNumber_inputLayout))
        // Switching to licence mode clears the plate error.
        assertNull(errorOf(fines, R.id.plateNumber_inputLayout))
        // Fourteen digits fail the 15-digit rule and leave the result message hidden.
        search(fines, R.id.emiratesId_radioButton, R.id.emiratesId_editText, "78419901234567")
        assertEquals("Enter the 15-digit Emirates ID.", errorOf(fines, R.id.emiratesId_inputLayout))
        assertFalse(fines.findViewById<View>(R.id.resul_textView).isShown)

        search(fines, R.id.emiratesId_radioButton, R.id.emiratesId_editText, "784199000000000")
        // When the server finds no fines, the message is worded for the search mode.
        assertEquals("No fines were found for this Emirates ID.", fines.findViewById<TextView>(R.id.resul_textView).text.toString())
        search(fines, R.id.license_radioButton, R.id.licenseNumber_editText, "OBX-00000")
        assertEquals("No fines were found for this licence.", fines.findViewById<TextView>(R.id.resul_textView).text.toString())
        assertTrue(fines.findViewById<View>(R.id.resul_textView).isShown)
    }

    /** The plate lists fail to load (no network); a vehicle search then sends nothing. */
    @Test
    fun vehicleSearchWithoutPlateListsSendsNothing() {
        val intent = openFines().intent
        offline {
            // A second activity is built from the same intent inside offline, so its lookups fail.
            // The vehicle search that follows leaves nothing loading and no result shown.
            val fines = Robolectric.buildActivity(PayVehicleFinesActivity::class.java, intent).setup().get()
            waitFor("failed lookups") { !fines.isLoading }
            search(fines, R.id.vehicle_radioButton, R.id.plateNumber_editText, "12345")
            assertFalse(fines.isLoading)
            assertFalse(fines.findViewById<View>(R.id.result_relativeLayout).isShown)
        }
    }
}
