/*
 * Drives the home screen's service catalogue: category tabs with sub-category chips, service
 * details with bookmark and start actions, name search, and the swipe-to-delete bookmarks list.
 * Each test starts from launchHome and moves through the shared AppTest helpers. It then checks
 * the on-screen texts, the fragment on top, and the intents the home activity queued. Started
 * activities are read with nextStartedActivity, which takes them off Robolectric's queue in the
 * order they were launched.
 */
package com.obridex.municipality

import android.Manifest
import android.location.LocationManager
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.obridex.municipality.activities.GetTenancyContractInfoActivity
import com.obridex.municipality.activities.HomeActivity
import com.obridex.municipality.activities.PayVehicleFinesActivity
import com.obridex.municipality.activities.ProportionOfBuildingCompletionActivity
import com.obridex.municipality.activities.RequestDrainageSuctionActivity
import com.obridex.municipality.fragments.ServiceDetailsFragment
import com.obridex.municipality.fragments.ServiceFragment
import com.obridex.municipality.fragments.TabItemFragment
import com.obridex.municipality.models.Service
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class CatalogueTest : AppTest() {

    /** The Services tab's page for this category, after tapping its tab. */
    private fun page(home: HomeActivity, category: String): View {
        tapLabel(home.findViewById(R.id.tab_container), category)
        // The tab tap must come first. The page is then found among the ServiceFragment's child
        // TabItemFragments by category name; first throws if no child has that name, and
        // requireView throws if the page has no view yet.
        return (top(home) as ServiceFragment).childFragmentManager.fragments.filterIsInstance<TabItemFragment>()
            .first { it.category?.categoryName == category }.requireView()
    }

    private fun details(home: HomeActivity): List<String> {
        // Guards each details read, so a tap that opened some other screen fails here rather than
        // comparing the wrong texts.
        assertTrue(top(home) is ServiceDetailsFragment)
        return shown(home)
    }

    private fun bookmarkIcon(home: HomeActivity): View = view(home, R.id.bookmarkIcon_imageView)

    /** Drags the row with this text across the list, as a finger swipe. */
    private fun swipe(list: RecyclerView, text: String) {
        // Only rows that are laid out are searched, so the text must be on screen; first throws
        // when no attached row contains it.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
        val y = row.top + row.height / 2f
        // For a list 1000 pixels wide, the finger goes down at x 990 and moves left in ten equal
        // steps (890, 790, and so on down to -10). It lifts at -10, at the row's vertical middle.
        // Each event comes 16 ms after the one before, so the drag reads as a quick full-width
        // fling.
        val start = list.width - 10f
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, step: Int) =
            MotionEvent.obtain(t, t + step * 16L, action, x, y, 0).also { list.dispatchTouchEvent(it) }.recycle()
        send(MotionEvent.ACTION_DOWN, start, 0)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, start - i * list.width / 10f, i)
        send(MotionEvent.ACTION_UP, start - list.width, 11)
    }

    /** Category tabs, each with sub-category chips over sections that expand and collapse. */
    @Test
    fun catalogueShowsTabsChipsAndExpandableSections() {
        val home = launchHome()
        tapTab(home, "Smart services")
        assertEquals(listOf("Vehicles and Roads", "Buildings and Housing", "Public Health"),
            texts(home.findViewById<View>(R.id.tab_container)))

        val page = page(home, "Buildings and Housing")
        val chips = page.findViewById<RecyclerView>(R.id.subCategory_list)
        val services = page.findViewById<RecyclerView>(R.id.service_list)
        assertEquals(listOf("Building Permits", "Tenancy"), texts(chips))
        assertEquals(listOf(true, false), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).isChecked })
        assertEquals(listOf("Building Permits", "Proportion of Building Completion", "Tenancy", "Tenancy Contract Details"),
            texts(services))

        // Tapping a section header collapses it, so its one service row drops out and three texts
        // remain; a second tap expands it back to four.
        tapRow(services, "Building Permits")
        assertEquals(listOf("Building Permits", "Tenancy", "Tenancy Contract Details"), texts(services))
        tapRow(services, "Building Permits")
        assertEquals(4, texts(services).size)

        tapRow(services, "Tenancy Contract Details")
        assertEquals("Tenancy Contract Details", details(home)[0])
    }

    /** Details show the service's texts and documents, toggle the bookmark, and Start opens the native screens. */
    @Test
    fun serviceDetailsShowTextsToggleBookmarkAndStartNativeScreens() {
        val home = launchHome()
        openMostUsed(home, "Pay Vehicle Fines")
        assertEquals("Service details", homeToolbar(home).title)
        // The detail texts come in screen order: name, description, steps, notes, documents, then
        // the Start button.
        assertEquals(listOf("Pay Vehicle Fines",
            "Look up and pay municipality fines by vehicle plate, licence or Emirates ID.",
            "Choose how to search, enter the details and press Search.",
            "Pay the fines shown from the payment page.",
            "Fines are shown as recorded by the inspector.",
            "Vehicle licence or Emirates ID", "Start service"), details(home))
        assertFalse(bookmarkIcon(home).isActivated)
        bookmarkIcon(home).performClick()
        // The bookmark is still set after leaving and reopening the details, so the state does not
        // live only in the fragment.
        pressBack(home)
        openMostUsed(home, "Pay Vehicle Fines")
        assertTrue(bookmarkIcon(home).isActivated)
        bookmarkIcon(home).performClick()
        assertFalse(bookmarkIcon(home).isActivated)

        val screens = listOf(PayVehicleFinesActivity::class.java, GetTenancyContractInfoActivity::class.java,
            ProportionOfBuildingCompletionActivity::class.java)
        // zip pairs the three chosen MOST_USED names with the three activity classes in order. The
        // back press runs only when the previous step left the details on top.
        for ((name, screen) in listOf(MOST_USED[0], MOST_USED[1], MOST_USED[4]).zip(screens)) {
            if (top(home) is ServiceDetailsFragment) pressBack(home)
            openMostUsed(home, name)
            clickText(home, "Start service")
            val started = shadowOf(home).nextStartedActivity
            assertEquals(screen.name, started.component?.className)
            assertEquals(name, started.getStringExtra(ServiceDetailsFragment.SERVICE_NAME))
        }

        // Drainage: location permission first, then GPS, then the screen.
        pressBack(home)
        openMostUsed(home, "Request for Drainage Suction")
        clickText(home, "Start service")
        // Robolectric records the runtime permission prompt as a started activity with this
        // action, so it has to be taken off the queue before the next start is read.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).nextStartedActivity.action)
        assertTrue(shadowOf(home).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        shadowOf(home.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        val location = shadowOf(home.getSystemService(LocationManager::class.java))
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // With permission granted but GPS off, Start shows a toast and opens the location settings
        // instead. Only after GPS is turned on does the same tap launch the drainage screen.
        clickText(home, "Start service")
        assertEquals("Please turn on location (GPS).", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).nextStartedActivity.action)
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        clickText(home, "Start service")
        val started = shadowOf(home).nextStartedActivity
        assertEquals(RequestDrainageSuctionActivity::class.java.name, started.component?.className)
        assertEquals("Request for Drainage Suction", started.getStringExtra(ServiceDetailsFragment.SERVICE_NAME))
    }

    /** Search matches stored service names in any case, once each; no hit shows the empty state; a tap opens details. */
    @Test
    fun searchFindsServicesInAnyCaseAndOpensDetails() {
        val home = launchHome()
        clickView(home, R.id.searchInputContainer_relativeLayout)
        val screen = top(home).requireView()
        val search = screen.findViewById<SearchView>(R.id.searchView)
        val list = screen.findViewById<RecyclerView>(R.id.records_recyclerView)
        assertTrue(texts(screen).contains("No data found"))

        // The mixed-case query still matches one service, so the match ignores case; each row
        // lists the name, the description and the category path.
        search.setQuery("pArKiNg", false)
        waitFor("one hit") { list.childCount == 1 }
        assertEquals(listOf("Parking Permit", "Apply for a residential parking permit.", "Traffic Fines - Vehicles and Roads"),
            texts(list))
        assertFalse(texts(screen).contains("No data found"))
        search.setQuery("TION", false)
        waitFor("two hits") { list.childCount == 2 }
        // Rows also carry descriptions and category texts, so the texts are filtered to MOST_USED
        // names before the two hits are compared.
        assertEquals(listOf("Proportion of Building Completion", "Request for Drainage Suction"),
            texts(list).filter { it in MOST_USED })
        search.setQuery("zzz", false)
        waitFor("no hits") { list.adapter?.itemCount == 0 }
        assertTrue(texts(screen).contains("No data found"))

        // A service stored with no documents list opens with no documents.
        Realm.getDefaultInstance().executeTransaction { it.where(Service::class.java).equalTo("id", 9).findFirst()!!.documents = null }
        search.setQuery("permit", false)
        tapRow(list, "Parking Permit")
        assertEquals(listOf("Parking Permit", "Apply for a residential parking permit.",
            "Fill in the online form and attach the documents.", "The permit is sent by email after approval.",
            "One permit per registered vehicle.", "Start service"), details(home))
    }

    /** Bookmarks set on details and on a catalogue row are listed; a tap opens one; swipe deletes one (undo restores it); then the empty state. */
    @Test
    fun bookmarksAreListedAndSwipedAway() {
        val home = launchHome()
        openMostUsed(home, "Pay Vehicle Fines")
        bookmarkIcon(home).performClick()
        pressBack(home)
        tapTab(home, "Smart services")
        val services = page(home, "Buildings and Housing").findViewById<RecyclerView>(R.id.service_list)
        // Finds the bookmark button inside the laid-out row that shows Tenancy Contract Details;
        // the double bang fails the test if there is none. idle lets the click's queued work
        // finish before the tab changes.
        val fab = find(services) { it.id == R.id.favourite_fab && (it.parent as View).let { row -> "Tenancy Contract Details" in texts(row) } }!!
        fab.performClick()
        idle()

        tapTab(home, "Bookmarks")
        val list = view(home, R.id.records_recyclerView) as RecyclerView
        waitFor("two bookmarks") { list.childCount == 2 }
        // Each bookmark row shows the service name, the category and the sub-category, in the
        // order the bookmarks were set.
        assertEquals(listOf("Pay Vehicle Fines", "Vehicles and Roads", "Traffic Fines",
            "Tenancy Contract Details", "Buildings and Housing", "Tenancy"), texts(list))

        swipe(list, "Pay Vehicle Fines")
        // The wait covers both the removed row and the snackbar. Undo then puts the removed
        // bookmark back at the top.
        waitFor("one bookmark left") { list.childCount == 1 && texts(home).contains("Bookmark removed") }
        assertEquals("Tenancy Contract Details", texts(list)[0])
        clickText(home, "Undo")
        waitFor("bookmark restored") { list.childCount == 2 }
        assertEquals("Pay Vehicle Fines", texts(list)[0])
        tapRow(list, "Tenancy Contract Details")
        assertEquals("Tenancy Contract Details", details(home)[0])
        pressBack(home)

        swipe(list, "Pay Vehicle Fines")
        waitFor("one bookmark left") { list.childCount == 1 }
        tapRow(list, "Tenancy Contract Details")  // the row moved up without being bound again
        assertEquals("Tenancy Contract Details", details(home)[0])
        pressBack(home)
        swipe(list, "Tenancy Contract Details")
        // After the last bookmark is swiped away, the empty-state text is the only text shown.
        waitFor("empty state") { shown(home) == listOf("No bookmarks yet") }
    }
}
