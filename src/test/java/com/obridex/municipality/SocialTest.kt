/*
 * Opens the social cards and web links from the home screen and checks what each one shows. These
 * are the Twitter counts and timeline, the YouTube subscriber count and videos, their follow and
 * subscribe links, several fixed web pages and a service's start page. open clicks a view and
 * returns the root view of whichever fragment is then on top. webPage finishes the web view's page
 * by calling its client and reads back the toolbar title and the loaded URL. One test replaces the
 * default time zone and restores it in finally.
 */
package com.obridex.municipality

import ae.gov.ralvetro.fragments.WebViewFragment
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.obridex.municipality.activities.HomeActivity
import com.obridex.municipality.fragments.TwitterFragment
import com.obridex.municipality.fragments.YoutubeVideosFragment
import com.obridex.municipality.utils.StandardUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.util.TimeZone

class SocialTest : AppTest() {

    /** The shown web page's toolbar title and URL, once the page has finished loading. */
    private fun webPage(home: HomeActivity): Pair<String, String> {
        assertTrue(top(home) is WebViewFragment)
        val web = view(home, R.id.webView) as WebView
        val url = shadowOf(web).lastLoadedUrl
        // The client's onPageFinished is called directly with the last loaded URL, so its
        // page-finished handling runs before the toolbar title is read.
        shadowOf(web).webViewClient.onPageFinished(web, url)
        idle()
        return homeToolbar(home).title.toString() to url
    }

    private fun open(home: HomeActivity, id: Int): View {
        clickView(home, id)
        // requireView throws if the fragment on top has no view yet.
        return top(home).requireView()
    }

    /** The Twitter card shows the account's counts and its timeline; Follow opens the profile page. */
    @Test
    fun twitterShowsCountsAndTimeline() {
        val home = launchHome()
        val screen = open(home, R.id.twitter_cardView)
        assertTrue(top(home) is TwitterFragment)
        val list = screen.findViewById<RecyclerView>(R.id.records_recyclerView)
        // Waits for three timeline rows and the end of loading, and for the second screen text to
        // end in Followers, which marks that the counts are filled in.
        waitFor("timeline") { list.adapter?.itemCount == 3 && !home.isLoading && texts(screen)[1].endsWith("Followers") }
        // The counts are shown abbreviated to one decimal with K, as in 18.4K and 254.3K.
        assertEquals(listOf("18.4K Tweets", "254.3K Followers", "Follow us"), texts(screen).take(3))
        // The first timeline row gives the tweet text followed by two numbers, 42 and 310.
        assertEquals(listOf("Three new family parks are now open in Al Khan.", "42", "310"), texts(list).take(3))

        clickText(home, "Follow us")
        assertEquals("Twitter" to "https://twitter.com/shjmunicipality", webPage(home))
    }

    /** The YouTube card shows the subscriber count and the channel's videos; Subscribe opens the channel page. */
    @Test
    fun youtubeShowsSubscribersAndVideos() {
        val home = launchHome()
        val screen = open(home, R.id.youtube_cardView)
        assertTrue(top(home) is YoutubeVideosFragment)
        val list = screen.findViewById<RecyclerView>(R.id.records_recyclerView)
        waitFor("videos") { list.adapter?.itemCount == 4 && !home.isLoading && texts(screen)[0].endsWith("Subscribers") }
        // The subscriber count is shown in full as 15200, not abbreviated like the Twitter counts.
        assertEquals(listOf("15200 Subscribers", "Subscribe"), texts(screen).take(2))
        assertEquals("New family parks in Al Khan", texts(list)[0])

        clickText(home, "Subscribe")
        assertEquals("YouTube" to "https://www.youtube.com/user/Shjmun", webPage(home))
    }

    /** A video's UTC publish time is read as UTC in another time zone; of +14 h and -12 h one shifts the sentence. */
    @Test
    fun youtubeElapsedTimeIgnoresTheDeviceTimeZone() {
        val home = launchHome()
        // The expected sentence is computed in the current default zone from the same instant the
        // video carries.
        val published = Instant.parse("2024-03-11T16:30:00Z").toEpochMilli()
        val expected = StandardUtil.getElapsedTimeSentence(published, home)
        val zone = TimeZone.getDefault()
        try {
            // Picks whichever of +14 h and -12 h changes the sentence when the UTC time is misread
            // as local time (published minus that zone's offset); first throws if neither does.
            // The videos opened in that zone must still show the expected sentence.
            TimeZone.setDefault(listOf("GMT+14:00", "GMT-12:00").map { TimeZone.getTimeZone(it) }
                .first { StandardUtil.getElapsedTimeSentence(published - it.rawOffset, home) != expected })
            val list = open(home, R.id.youtube_cardView).findViewById<RecyclerView>(R.id.records_recyclerView)
            waitFor("videos") { list.adapter?.itemCount == 4 && !home.isLoading }
            assertEquals(listOf("New family parks in Al Khan", expected), texts(list).take(2))
        } finally {
            // Restores the original zone so that later tests in the same JVM are not run under the
            // shifted one.
            TimeZone.setDefault(zone)
        }
    }

    /** About, Contact, Facebook, Instagram and a service's start page each open the web view with their title and URL. */
    @Test
    fun webPagesOpenWithTheirTitleAndUrl() {
        val home = launchHome()
        val pages = listOf(
            R.id.about_button to ("About" to "https://portal.shjmun.gov.ae/en/AboutObridexMunicipality/Pages/Director-Speech.aspx"),
            R.id.contact_button to ("Contact us" to "https://portal.shjmun.gov.ae/en/Pages/ContactUs.aspx"),
            R.id.facebook_cardView to ("Facebook" to "https://www.facebook.com/ShjMunicipality/"),
            R.id.instagram_cardView to ("Instagram" to "https://www.instagram.com/shjmunicipality/"))
        // Back after each page returns to the home screen, so the next card can be clicked.
        for ((id, page) in pages) {
            open(home, id)
            assertEquals(page, webPage(home))
            pressBack(home)
        }

        openMostUsed(home, "Parking Permit")
        clickText(home, "Start service")
        // The start page's URL is built on the municipality.server system property, with the
        // service name URL-encoded so that its space becomes +.
        assertEquals("Parking Permit" to System.getProperty("municipality.server") + "/stub/page?title=Parking+Permit",
            webPage(home))
    }
}
