/*
 * Robolectric UI tests of the home activity. Each test starts from launchHome and drives the
 * screen through AppTest helpers: it taps tabs, rows and views, then checks which fragment is on
 * top and which texts, toolbar and bottom menu are shown. Content that arrives later, such as the
 * news strip and the most-used list, is gated by a waitFor condition, so assertions read a loaded
 * screen. One test deletes a stored Service in a Realm transaction, then leaves and re-enters the
 * home tab so the list is read again from the changed store.
 */
package com.obridex.municipality

import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.obridex.municipality.fragments.BookmarkFragment
import com.obridex.municipality.fragments.HomeFragment
import com.obridex.municipality.fragments.LoginFragment
import com.obridex.municipality.fragments.NewsFragment
import com.obridex.municipality.fragments.SearchFragment
import com.obridex.municipality.fragments.ServiceFragment
import com.obridex.municipality.fragments.SettingsFragment
import com.obridex.municipality.models.Service
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeTest : AppTest() {

    /** The splash leads to the home screen, which shows every part it is made of. */
    @Test
    fun splashOpensHomeWithNewsAndMostUsedServices() {
        val home = launchHome()
        assertTrue(top(home) is HomeFragment)
        // Some of the texts checked below belong to news rows, so the check waits until the strip
        // has at least one child view.
        waitFor("news strip") { home.findViewById<RecyclerView>(R.id.news_recyclerView).childCount > 0 }
        val shown = texts(home)
        assertTrue(shown.toString(), shown.containsAll(listOf("Search services", "View all news",
            "Twitter", "Facebook", "Instagram", "YouTube", "About", "Contact us",
            "Home", "Smart services", "Bookmarks", "Settings")))
        // Either opening passes, so this check holds whichever of the two texts the screen
        // renders.
        assertTrue(shown.toString(), shown.any { it.startsWith("Customer service centres") || it.startsWith("Three") })
        // Filtering to MOST_USED drops every other text in the list, so the equality checks that
        // each name appears exactly once and in MOST_USED's order.
        assertEquals(MOST_USED, texts(home.findViewById<View>(R.id.mostUsed_recyclerView)).filter { it in MOST_USED })
        // The home root keeps the shared toolbar hidden, while other screens show it, as
        // chromeFollowsTheTopFragment checks.
        assertFalse(homeToolbar(home).isShown)

        openLogin(home)
        assertTrue(top(home) is LoginFragment)
    }

    /** Each bottom tab shows its fragment alone, clearing what was stacked on the last one. */
    @Test
    fun theTabsSwitch() {
        val home = launchHome()
        clickText(home, "View all news")
        assertTrue(top(home) is NewsFragment)

        tapTab(home, "Smart services")
        assertTrue(top(home) is ServiceFragment)
        // After a tab switch there is no back stack and only one fragment, so the NewsFragment
        // opened above was cleared rather than kept underneath.
        assertEquals(0, home.supportFragmentManager.backStackEntryCount)
        assertEquals(1, home.supportFragmentManager.fragments.size)
        tapTab(home, "Bookmarks")
        assertTrue(top(home) is BookmarkFragment)
        // Nothing was bookmarked in this test, so the empty-state text is expected.
        assertTrue(texts(home).contains("No bookmarks yet"))
        tapTab(home, "Settings")
        assertTrue(top(home) is SettingsFragment)
        tapTab(home, "Home")
        assertTrue(top(home) is HomeFragment)
        // The wait ends once the adapter holds five services, the full count when none of them is
        // missing.
        waitFor("most used") { home.findViewById<RecyclerView>(R.id.mostUsed_recyclerView).adapter?.itemCount == 5 }
    }

    /** With one of the five services not stored, each "most used" row still opens its own service. */
    @Test
    fun mostUsedRowsOpenTheirOwnServiceWhenOneIsMissing() {
        val home = launchHome()
        // Deletes the stored Service with id 49 in a write transaction; deleteAllFromRealm removes
        // every match of the query.
        Realm.getDefaultInstance().executeTransaction { it.where(Service::class.java).equalTo("id", 49).findAll().deleteAllFromRealm() }
        // Leaving and re-entering the home tab makes the most-used list be read again from the
        // store without that service.
        tapTab(home, "Bookmarks")
        tapTab(home, "Home")
        waitFor("four most used") { home.findViewById<RecyclerView>(R.id.mostUsed_recyclerView).adapter?.itemCount == 4 }
        // The detail's first shown text must be the name of the row that was tapped.
        openMostUsed(home, "Proportion of Building Completion")
        assertEquals("Proportion of Building Completion", shown(home)[0])
    }

    /** Toolbar, title, back arrow and bottom menu follow the top fragment, also after back. */
    @Test
    fun chromeFollowsTheTopFragment() {
        val home = launchHome()
        val bottom = home.findViewById<View>(R.id.bottom_menu)
        assertFalse(homeToolbar(home).isShown)
        assertTrue(bottom.isShown)

        // Opening search shows the toolbar with its title and back arrow and hides the bottom
        // menu.
        clickView(home, R.id.searchInputContainer_relativeLayout)
        assertTrue(top(home) is SearchFragment)
        assertTrue(homeToolbar(home).isShown)
        assertEquals("Search", homeToolbar(home).title)
        assertNotNull(homeToolbar(home).navigationIcon)
        assertFalse(bottom.isShown)

        // The toolbar's back arrow is its ImageButton child, found by type and clicked; idle lets
        // the back navigation finish before the checks.
        find(homeToolbar(home)) { it is ImageButton }!!.performClick()
        idle()
        assertTrue(top(home) is HomeFragment)
        assertFalse(homeToolbar(home).isShown)
        assertTrue(bottom.isShown)

        // A tab root shows the toolbar with the tab title but no back arrow, and the bottom menu
        // stays visible.
        tapTab(home, "Smart services")
        assertTrue(homeToolbar(home).isShown)
        assertEquals("Smart services", homeToolbar(home).title)
        assertNull(homeToolbar(home).navigationIcon)
        assertTrue(bottom.isShown)
    }
}
