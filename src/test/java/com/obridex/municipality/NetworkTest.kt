package com.obridex.municipality

import com.obridex.municipality.activities.HomeActivity
import com.obridex.municipality.fragments.SettingsFragment
import com.obridex.municipality.managers.ConfigManager
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.Config
import com.obridex.municipality.models.drainage.OTP
import com.obridex.municipality.networks.NetworkCallback
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * CustomCallback's outcomes through real app calls: a 2xx body reaches success (the profile shows the
 * parsed user details); a non-2xx answer and an IOException reach failure, whose message the logout
 * shows while the user stays logged in.
 */
class NetworkTest : AppTest() {

    /**
     * Clearing old toasts keeps an earlier one from ending the wait; the wait also ends when
     * logout succeeds and hides the button.
     */
    private fun logoutShows(home: HomeActivity): String? {
        ShadowToast.reset()
        tap(home, R.id.logout_materialButton)
        tap(home, R.id.positive_textView)
        waitFor("logout answer") { ShadowToast.getTextOfLatestToast() != null || !view(home, R.id.logout_materialButton).isShown }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun callbackReportsBodyHttpErrorAndIoFailure() {
        val home = launchHome()
        login(home)
        // close_button declines the biometric offer.
        tap(home, R.id.close_button)
        waitFor("parsed details") { shown(home).contains("sara.hassan@example.com") }
        openTab(home, R.id.settings_tab)
        assertTrue(top(home) is SettingsFragment)

        // Offline, the IOException path reports a "Network error: " message, and the user stays
        // logged in.
        offline { assertTrue(logoutShows(home)!!.startsWith("Network error: ")) }
        assertTrue(view(home, R.id.logout_materialButton).isShown)

        StubServer.reset()  // the server forgets the session: the same call now gets 401
        assertEquals("Success was not returned from server", logoutShows(home))
        assertTrue(view(home, R.id.logout_materialButton).isShown)
    }

    /** Runs a call and waits for its outcome: the parsed body, or "failure". */
    private fun <T> outcome(call: (NetworkCallback<T>) -> Unit): Any? {
        // Stays null until a callback runs; failure stores a string so that it is never null.
        var outcome: Any? = null
        call(object : NetworkCallback<T>() {
            override fun success(result: T?) { outcome = result }
            override fun failure(errorMessage: String?, networkError: Boolean) { outcome = "failure" }
        })
        waitFor("reply") { outcome != null }
        return outcome
    }

    /** The config, a forgot-password code and a drainage code for a number with its country code all reach the server. */
    @Test
    fun configAndCodeRequestsReachTheServer() {
        // The stub's config has version number 1.
        assertEquals(1, (outcome<Config> { ConfigManager.getInstance().updateConfig(it) } as Config).versionNo)

        val app = RuntimeEnvironment.getApplication()
        assertTrue(outcome<ResponseBody> {
            NetworkManager.getInstance().sendOtp(it, "sara.hassan", "sara.hassan@example.com", app)
        } is ResponseBody)
        assertTrue(StubServer.lastOtp("sara.hassan") != null)

        // The number starts with its country code; the code in the reply is compared as text with
        // the one the stub issued.
        val otp = outcome<OTP> { NetworkManager.getInstance().getOTP(it, "en", "971501234567") } as OTP
        assertEquals(StubServer.lastOtp("971501234567"), otp.data!!.otp.toString())
    }
}
