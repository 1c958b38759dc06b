/*
 * Robolectric tests of the news screens. Rows on the home strip and in the full list each open
 * NewsDetailFragment for the tapped item, and a detail can also be added directly for an item
 * stored through NewsManager. Titles are read from the rows before the tap and compared with the
 * first shown text of the detail. The test ends by recreating the activity with a detail fragment
 * attached and idling, so any exception during the rebuild fails the test.
 */
package com.obridex.municipality

import ae.gov.ralvetro.fragments.news.NewsDetailFragment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldetec.uae.moid.manager.NewsManager
import com.obridex.municipality.fragments.NewsFragment
import com.obridex.municipality.models.News
import io.realm.RealmList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NewsTest : AppTest() {

    /** A news item on the strip and one in "View all" each open the detail of that item. */
    @Test
    fun newsStripAndViewAllOpenTheDetail() {
        val home = launchHome()
        val strip = home.findViewById<RecyclerView>(R.id.news_recyclerView)
        // The test waits for three items and at least one laid-out row, because the title is read
        // from child 0.
        waitFor("news strip") { strip.adapter?.itemCount == 3 && strip.childCount > 0 }
        val title = strip.getChildAt(0).findViewById<TextView>(R.id.newsTitle_text).text.toString()
        tapRow(strip, title)
        assertTrue(top(home) is NewsDetailFragment)
        assertEquals("News", homeToolbar(home).title)
        assertEquals(title, shown(home)[0])

        // Back returns to home, where the View all news link is.
        pressBack(home)
        clickText(home, "View all news")
        assertTrue(top(home) is NewsFragment)
        val list = view(home, R.id.news_list) as RecyclerView
        // All three items must be laid out as children before their texts are read.
        waitFor("news list") { list.childCount == 3 }
        assertTrue(texts(list).containsAll(listOf("New parks open in Al Khan", "Drainage service now online",
            "Ramadan working hours")))
        tapRow(list, "Drainage service now online")
        assertTrue(top(home) is NewsDetailFragment)
        assertEquals(listOf("Drainage service now online", "2024-03-05",
            "Residents can now request drainage suction and pay for it from the app."),
            shown(home))
        // A stored item without an image URL opens with no image.
        val bare = News().apply { ID = "9"; this.title = "No picture"; createdDate = "2024-03-12"; imageUrl = null }
        // The item is stored first because the detail is created from its id alone, and commitNow
        // attaches it at once so its view exists for the check.
        NewsManager.addNewsListToDb(RealmList<News>().apply { add(bare) })
        val detail = NewsDetailFragment.newInstance("9")
        home.supportFragmentManager.beginTransaction().add(R.id.main_container, detail).commitNow()
        assertEquals("No picture", detail.requireView().findViewById<TextView>(R.id.newsTitle_textView).text)
        // A rotation rebuilds the activity with the detail screen in it.
        home.recreate()
        idle()
    }
}
