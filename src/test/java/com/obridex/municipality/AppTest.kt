package com.obridex.municipality

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.obridex.municipality.activities.HomeActivity
import com.obridex.municipality.activities.SplashActivity
import com.obridex.municipality.fragments.BaseFragment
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

    @Before
    fun startServer() {
        StubServer.start()
        StubServer.reset()
    }

    /** Runs main-looper work, letting time pass, until the condition holds or 10 s have gone by. */
    fun waitFor(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Starts the launcher and follows it to the home screen, once the catalogue is stored. */
    fun launchHome(): HomeActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val intent = shadowOf(splash).nextStartedActivity
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        waitFor("home screen") {
            home.findViewById<RecyclerView>(R.id.mostUsed_recyclerView)?.adapter?.itemCount == 5 && !home.isLoading
        }
        return home
    }

    /** The texts of the shown TextViews (buttons and fields included), in layout order. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> {
        if (!view.isShown) return listOf()
        val own = if (view is TextView && view.text.isNotEmpty()) listOf(view.text.toString()) else listOf()
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else listOf()
        return own + children
    }

    /** The top screen of the activity's container (view-less helper fragments left out). */
    fun top(activity: AppCompatActivity): Fragment =
        activity.supportFragmentManager.fragments.last { it is BaseFragment && !it.isHidden }

    /** Clicks the shown view with this text, then lets the click's work run. */
    fun clickText(activity: Activity, text: String) {
        val view = find(activity.window.decorView) { it is TextView && it.isShown && it.text.toString() == text }
        assertTrue("no shown view with text '$text' in ${texts(activity)}", view != null)
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }
}
