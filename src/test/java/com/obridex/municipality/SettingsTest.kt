/*
 * Checks the settings tab and logout. The large text option and the Arabic language option each
 * finish the activity and start HomeActivity again; restarted checks that and returns the new
 * activity, on which the rest of the test continues. Logout asks first, and the session must end
 * even when the user switches tabs before the server replies. Tests that log in close the
 * biometric offer before going on.
 */
package com.obridex.municipality

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.obridex.municipality.activities.HomeActivity
import com.obridex.municipality.fragments.LoginFragment
import com.obridex.municipality.fragments.SettingsFragment
import com.obridex.municipality.utils.SharedPreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import java.time.Duration

class SettingsTest : AppTest() {

    /** The activity has finished and started itself again: the new one, with the catalogue loaded. */
    private fun restarted(home: HomeActivity): HomeActivity {
        assertTrue(home.isFinishing)
        // The next started activity must be HomeActivity itself. startHome brings up that intent,
        // and the old, finishing activity is not used again.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        return startHome(intent)
    }

    private fun checked(home: HomeActivity, id: Int) = (view(home, id) as RadioButton).isChecked

    @Test
    fun largeTextSizeRestartsWithLargerFontScale() {
        val home = launchHome()
        openTab(home, R.id.settings_tab)
        assertTrue(checked(home, R.id.default_radioButton))
        // The English label's size before the change is the base for the check after the restart:
        // 1.2 times that size, within half a pixel.
        val size = (view(home, R.id.rbEnglish) as TextView).textSize
        tap(home, R.id.large_radioButton)
        val again = restarted(home)
        assertEquals(1.2f, again.resources.configuration.fontScale)
        openTab(again, R.id.settings_tab)
        assertTrue(checked(again, R.id.large_radioButton))
        assertEquals(size * 1.2f, (view(again, R.id.rbEnglish) as TextView).textSize, 0.5f)
    }

    @Test
    fun languageSwitchAsksThenRestartsInArabicRightToLeft() {
        val home = launchHome()
        openTab(home, R.id.settings_tab)
        tap(home, R.id.rbArabic)
        assertTrue(shown(home).contains("Change the app language? The app will restart."))
        // Answering No must leave English checked and the activity running. Only the later Yes
        // restarts the app.
        clickText(home, "No")
        assertTrue(top(home) is SettingsFragment)
        assertTrue(checked(home, R.id.rbEnglish))
        assertFalse(home.isFinishing)

        tap(home, R.id.rbArabic)
        clickText(home, "Yes")
        val again = restarted(home)
        // After the restart the window is laid out right to left, and the title and texts come
        // from Arabic resources.
        assertEquals(View.LAYOUT_DIRECTION_RTL, again.window.decorView.layoutDirection)
        openTab(again, R.id.settings_tab)
        assertTrue(checked(again, R.id.rbArabic))
        assertEquals(again.getString(R.string.settings_txt), again.supportActionBar!!.title)
        assertTrue(texts(again).contains("الإعدادات"))
    }

    @Test
    fun logoutAsksThenEndsSessionAndLoginIconLeadsToLogin() {
        val home = launchHome()
        login(home)
        tap(home, R.id.close_button)
        logout(home)
        // Once logged out, the change password button is no longer shown.
        assertFalse(view(home, R.id.changePassword_materialButton).isShown)
        openTab(home, R.id.home_tab)
        openLogin(home)
        // Idles the main looper for one second so that any delayed biometric prompt would have
        // appeared; the assertion then requires that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(top(home) is LoginFragment)
        assertNull("closing the biometric offer saved no credentials", ShadowBiometricPrompt.getCurrentPrompt())
    }

    @Test
    fun logoutEndsTheSessionAlsoWhenTheUserLeavesBeforeTheReply() {
        val home = launchHome()
        login(home)
        tap(home, R.id.close_button)
        openTab(home, R.id.settings_tab)
        tap(home, R.id.logout_materialButton)
        view(home, R.id.positive_textView).performClick()
        // The tab switch happens before the reply, so the end of the session is read from the
        // stored login details becoming empty, not from a screen.
        clickView(home, R.id.home_tab) // before the server's reply
        waitFor("session ended") { SharedPreferenceUtils.getLoginDetails(home).isNullOrEmpty() }
        openLogin(home)
        assertTrue(top(home) is LoginFragment)
    }
}
