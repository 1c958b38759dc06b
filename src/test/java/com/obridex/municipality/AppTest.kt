package com.obridex.municipality

import ae.gov.ralvetro.fragments.WebViewFragment
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.obridex.municipality.activities.BaseActivity
import com.obridex.municipality.activities.HomeActivity
import com.obridex.municipality.activities.SplashActivity
import com.obridex.municipality.fragments.BaseFragment
import com.obridex.municipality.fragments.ProfileFragment
import com.obridex.municipality.fragments.ServiceDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/**
 * Runs the app under Robolectric against the server stand-in, started once per sandbox and reset
 * before each test. Replies arrive on OkHttp threads and are posted to the main looper, so the
 * helpers below run the looper until the screen shows what a test waits for.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /** The five "most used" services, in the order the home screen lists them. */
        val MOST_USED = listOf(
            "Pay Vehicle Fines", "Tenancy Contract Details", "Request for Drainage Suction",
            "Parking Permit", "Proportion of Building Completion"
        )
    }

    @Before
    fun startServer() {
        StubServer.start()
        // Reset before each test so state from an earlier test does not carry over.
        StubServer.reset()
    }

    /** Runs the main looper's pending work. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs main-looper work, letting time pass, until the condition holds or 10 s have gone by. */
    fun waitFor(what: String = "condition", condition: () -> Boolean) {
        // A wall-clock deadline, because idleFor only advances the looper's fake clock.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Letting looper time pass fires delayed posts and delivers replies queued from OkHttp
            // threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            // Fails only once the deadline has passed, naming what was awaited.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // A real sleep gives OkHttp threads time to finish between looper runs.
            Thread.sleep(20)
        }
    }

    /** Starts the launcher and follows it to the home screen, once the catalogue is stored. */
    fun launchHome(): HomeActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Fake time, not real: any post delayed up to two seconds runs here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Null when the splash has started nothing yet.
        return startHome(shadowOf(splash).nextStartedActivity)
    }

    /** Starts the home screen with this intent and waits until it shows the stored catalogue. */
    fun startHome(intent: Intent): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        waitFor("home screen") {
            // Five rows show the catalogue; isLoading false means no request is still pending.
            home.findViewById<RecyclerView>(R.id.mostUsed_recyclerView)?.adapter?.itemCount == 5 && !home.isLoading
        }
        return home
    }

    /** The texts of the shown TextViews (buttons and fields included), in layout order. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> {
        // Hidden views and their children are skipped, so the list matches what a user sees.
        if (!view.isShown) return listOf()
        val own = if (view is TextView && view.text.isNotEmpty()) listOf(view.text.toString()) else listOf()
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else listOf()
        return own + children
    }

    /** The top screen of the activity's container (view-less helper fragments left out). */
    fun top(activity: AppCompatActivity): Fragment =
        activity.supportFragmentManager.fragments.last { it is BaseFragment && !it.isHidden }

    /** Clicks the shown view with this text, then lets the click's work run. */
    fun clickText(activity: Activity, text: String) = clickText(activity.window.decorView, text)

    fun clickText(root: View, text: String) {
        // First match in layout order, so with duplicate texts the earliest shown view is clicked.
        val view = find(root) { it is TextView && it.isShown && it.text.toString() == text }
        assertTrue("no shown view with text '$text' in ${texts(root)}", view != null)
        view!!.performClick()
        // performClick runs the listener at once; idle then runs the work it posted.
        idle()
    }

    /** Clicks the shown view with this text, then waits until the screen is no longer loading. */
    fun clickTextAndWait(activity: BaseActivity, text: String) {
        clickText(activity, text)
        waitFor("'$text' to finish") { !activity.isLoading }
    }

    /** Clicks the activity's view with this id, then lets the click's work run. */
    fun clickView(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        // Depth-first, a parent before its children.
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /** Taps the label's nearest clickable view (a tab, a chip) inside root. */
    fun tapLabel(root: View, label: String) {
        var view = find(root) { it is TextView && it.text.toString() == label }
        // Climbs to the first clickable ancestor, since the label itself may not take clicks.
        while (view != null && !view.isClickable) view = view.parent as? View
        assertNotNull("nothing to tap for '$label' in ${texts(root)}", view)
        view!!.performClick()
        idle()
    }

    /** Taps the bottom-menu tab with this label, then lets its screen load. */
    fun tapTab(home: HomeActivity, label: String) {
        tapLabel(home.findViewById(R.id.bottom_menu), label)
        waitFor("$label tab") { !home.isLoading }
    }

    /** Waits for the list's row that shows this text, then taps that row. */
    fun tapRow(list: RecyclerView, text: String) {
        // Set inside the lambda so the found row outlives the wait.
        var row: View? = null
        waitFor("row '$text'") {
            // Only rows already laid out are searched; an off-screen row is never found and the
            // wait times out.
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) }
            row != null
        }
        row!!.performClick()
        idle()
    }

    /** Clicks the list row that shows this text somewhere inside root. */
    fun clickRow(root: View, text: String) {
        var row = find(root) { it is TextView && it.isShown && it.text.toString() == text }
        assertTrue("no row '$text' in ${texts(root)}", row != null)
        // Climbs to the RecyclerView's direct child, the row view; text outside a RecyclerView
        // makes the cast fail at the root.
        while (row!!.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        idle()
    }

    /** Opens a "most used" service's details from the home screen. */
    fun openMostUsed(home: HomeActivity, name: String) = tapRow(home.findViewById(R.id.mostUsed_recyclerView), name)

    fun pressBack(home: HomeActivity) {
        home.onBackPressed()
        idle()
    }

    fun homeToolbar(home: HomeActivity): Toolbar = home.findViewById(R.id.main_toolbar)

    /** The view with this id in the top fragment; screens below it may use the same ids. */
    fun view(home: HomeActivity, id: Int): View = top(home).requireView().findViewById(id)

    fun type(home: HomeActivity, id: Int, text: String) {
        (view(home, id) as TextView).text = text
        idle()
    }

    fun tap(home: HomeActivity, id: Int) {
        view(home, id).performClick()
        idle()
    }

    /**
     * Null when the field shows no error.
     */
    fun error(home: HomeActivity, id: Int): String? =
        (view(home, id) as TextInputLayout).error?.toString()

    fun shown(home: HomeActivity): List<String> = texts(top(home).requireView())

    /** A bottom-menu tab, reached as the user does: back to a screen that shows the menu, then the tab. */
    fun openTab(home: HomeActivity, tab: Int) {
        // Waits first so the back presses act on a loaded screen.
        waitFor("no progress") { !home.isLoading }
        // Up to five back presses, each done only while the menu is still hidden.
        repeat(5) {
            if (home.findViewById<View>(R.id.bottom_menu).visibility != View.VISIBLE) home.onBackPressed()
            idle()
        }
        clickView(home, tab)
    }

    /** The home screen's login/profile icon. */
    fun openLogin(home: HomeActivity) = clickView(home, R.id.login_image)

    /** Opens login from the home screen's icon and logs in; the biometric offer, if any, stays on top. */
    fun login(home: HomeActivity, user: String = "sara.hassan", password: String = "Sara@2024") {
        openLogin(home)
        type(home, R.id.email_textInputEditText, user)
        type(home, R.id.password_textInputEditText, password)
        tap(home, R.id.login_button)
        // Looks for ProfileFragment anywhere in the stack, not on top, since a biometric offer may
        // cover it.
        waitFor("profile") { home.supportFragmentManager.fragments.any { it is ProfileFragment } && !home.isLoading }
    }

    /** Logs out from the Settings tab, confirming the question. */
    fun logout(home: HomeActivity) {
        openTab(home, R.id.settings_tab)
        tap(home, R.id.logout_materialButton)
        assertTrue(shown(home).contains("Do you want to log out?"))
        tap(home, R.id.positive_textView)
        // Done once the logout button is no longer shown.
        waitFor("logout") { !view(home, R.id.logout_materialButton).isShown }
    }

    /** Taps a "most used" service on the home screen, then Start, and opens the screen it starts. */
    fun <T : Activity> openService(type: Class<T>, serviceName: String): T {
        val home = launchHome()
        openMostUsed(home, serviceName)
        waitFor("service details") { top(home) is ServiceDetailsFragment }
        clickText(home, "Start service")
        val intent = shadowOf(home).nextStartedActivity
        // Compared by class name, so a wrong target screen fails here with both names shown.
        assertEquals(type.name, intent.component?.className)
        // Built from the intent the home screen fired, so its extras reach the service screen.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun enterText(activity: Activity, id: Int, text: String) = activity.findViewById<TextView>(id).setText(text)

    fun errorOf(activity: Activity, id: Int): String? =
        activity.findViewById<TextInputLayout>(id).error?.toString()

    /** Runs the block with the server setting pointed at another address, then restores it. */
    fun withServer(address: String, block: () -> Unit) {
        val server = System.getProperty("municipality.server")
        try {
            System.setProperty("municipality.server", address)
            block()
        } finally {
            // Restored in finally, so a failing block does not leave later tests pointed
            // elsewhere.
            System.setProperty("municipality.server", server)
        }
    }

    /** Runs the block with the server unreachable, as without network. */
    fun offline(block: () -> Unit) = withServer("http://127.0.0.1:1", block)

    /** Waits for the service screen's payment page and returns the URL it loaded. */
    fun paymentPageUrl(activity: AppCompatActivity): String {
        waitFor("payment page") { activity.supportFragmentManager.fragments.any { it is WebViewFragment } }
        // single() fails the test when the screen holds more or fewer than one web page.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().single()
        // The URL comes from Robolectric's shadow WebView.
        return shadowOf(page.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl
    }
}
