package com.obridex.municipality

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.Spinner
import android.widget.TextView
import com.obridex.municipality.activities.RequestDrainageSuctionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * Runs a drainage suction request from start to end. With location granted and a GPS fix, the
 * screen loads the area, tanker types and fees, sends a verification code, refuses a wrong code
 * and opens payment for the right one. The location setup comes before openService, so it is
 * already in place when the screen opens.
 */
class DrainageTest : AppTest() {

    @Test
    fun tankerRequestWithCodeOpensPaymentAndWrongCodeIsRefused() {
        // The user has granted location and GPS has a fix.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 25.35; longitude = 55.39 })

        val drainage = openService(RequestDrainageSuctionActivity::class.java, "Request for Drainage Suction")
        waitFor("fees") { drainage.findViewById<TextView>(R.id.fees_textView).isShown && !drainage.isLoading }
        // Once the fees show, the area spinner is preset to Al Khan.
        assertEquals("Al Khan", drainage.findViewById<Spinner>(R.id.areaName_spinner).selectedItem)
        assertEquals(2, drainage.findViewById<Spinner>(R.id.tankerType_spinner).adapter.count)
        assertEquals("Fees (AED): 150", drainage.findViewById<TextView>(R.id.fees_textView).text.toString())

        enterText(drainage, R.id.mobile_editText, "501234567")
        clickTextAndWait(drainage, "Send code")
        assertEquals("A verification code was sent to your mobile.", ShadowToast.getTextOfLatestToast())

        enterText(drainage, R.id.otp_editText, "000000")
        clickText(drainage, "Submit")
        assertEquals("The verification code is not correct.", errorOf(drainage, R.id.otp_inputLayout))
        // An empty fragment manager shows that the wrong code did not open the payment page.
        assertTrue(drainage.supportFragmentManager.fragments.isEmpty())

        // The right code comes from the stub server's record for this mobile; the double bang
        // fails the test if no code was sent. The payment amount then matches the 150 fee shown.
        enterText(drainage, R.id.otp_editText, StubServer.lastOtp("501234567")!!)
        clickText(drainage, "Submit")
        val url = paymentPageUrl(drainage)
        assertTrue(url, url.contains("/stub/payment?") && url.endsWith("amount=150"))
    }
}
