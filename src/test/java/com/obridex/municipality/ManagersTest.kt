/*
 * Robolectric tests of the Realm-backed managers: ServicesManager for the catalogue and search,
 * BookmarkManager for bookmarks, NewsManager for news, and the user-detail managers in the
 * instance count. Test data comes from the catalog helper, where each catalogue holds one
 * subcategory whose services are given as id and name pairs. The tests read the store back through
 * the same managers. Several checks change returned objects and read again, which shows that reads
 * are detached copies. The Realm test compares the global instance count before and after a run of
 * calls, so an unclosed instance shows up as a difference.
 */
package com.obridex.municipality

import com.eldetec.uae.moid.manager.NewsManager
import com.eldetec.uae.moid.manager.ServicesManager
import com.eldetec.uae.moid.manager.UserDetailsManager
import com.eldetec.uae.moid.manager.UserPersonalDetailsManager
import com.obridex.municipality.managers.BookmarkManager
import com.obridex.municipality.models.Catalog
import com.obridex.municipality.models.News
import com.obridex.municipality.models.Service
import com.obridex.municipality.models.SubCategory
import com.obridex.municipality.models.userDetailsAndPersonalDetails.UserDetails
import com.obridex.municipality.models.userDetailsAndPersonalDetails.UserPersonalDetails
import com.obridex.municipality.utils.UnitUtils
import io.realm.Realm
import io.realm.RealmList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The stored-data rules of the catalogue, bookmark and news managers. */
class ManagersTest : AppTest() {

    /**
     * Builds an unmanaged Catalog with exactly one SubCategory named and iconed from the category.
     * For example, catalog(7, "Roads", 500 to "Street Lighting") gives subcategory "Roads sub",
     * icon "icon7" and one service with id 500.
     */
    private fun catalog(id: Int, name: String, vararg services: Pair<Int, String>) = Catalog().apply {
        category_id = id
        categoryName = name
        subCategories = RealmList<SubCategory>().apply {
            add(SubCategory().apply {
                subCategoryName = "$name sub"
                subCategoryIcon = "icon$id"
                this.services = RealmList<Service>().apply {
                    // The this. qualifier tells the Service fields apart from the vararg services
                    // and the destructured loop names.
                    services.forEach { (sid, sname) -> add(Service().apply { this.id = sid; this.name = sname }) }
                }
            })
        }
    }

    /**
     * Names are sorted so the comparisons do not depend on the order in which the store returns
     * services.
     */
    private fun names(services: List<Service>) = services.map { it.name }.sorted()

    /** A new catalogue replaces the stored one whole (with its category details on each service); an empty one keeps it. */
    @Test
    fun catalogueIsReplacedOnReStoreAndKeptWhenEmpty() {
        // The data stored by the app's own launch is checked first: exactly one service matches
        // Parking.
        launchHome()
        assertEquals(1, ServicesManager.searchAllServicesInDb("Parking").size)

        // Storing the new catalogue replaces all earlier data, so both the old service 133 and the
        // old catalogue 1 read back null.
        ServicesManager.addCatalogListToDb(listOf(catalog(7, "Roads", 500 to "Street Lighting")))
        assertNull(ServicesManager.findServiceById(133))
        assertNull(ServicesManager.findCatalogById(1))
        assertEquals(listOf("Street Lighting"), names(ServicesManager.searchAllServicesInDb("")))
        // Each stored service carries its category's id and name and its subcategory's name and
        // icon, as shown here for service 500 in category 7.
        val light = ServicesManager.findServiceById(500)!!
        assertEquals(listOf("7", "Roads", "Roads sub", "icon7"),
            listOf(light.categoryId.toString(), light.categoryName, light.subCategoryName, light.subCategoryIcon))
        assertEquals(listOf("Roads"), ServicesManager.getServicesFromDb().map { it.categoryName })

        // An empty list leaves the stored catalogue as it was.
        ServicesManager.addCatalogListToDb(listOf())
        assertEquals(listOf("Street Lighting"), names(ServicesManager.searchAllServicesInDb("")))
    }

    /** A bookmark matches a service only by id and category together; adding twice keeps one. */
    @Test
    fun bookmarksMatchByIdAndCategory() {
        // Service id 9 exists in two categories, so a bookmark match must compare the category as
        // well as the id.
        ServicesManager.addCatalogListToDb(listOf(catalog(1, "Roads", 9 to "Road Permit"),
            catalog(2, "Parks", 9 to "Park Permit")))
        // Takes the first service of each catalogue, with Roads first as the test expects.
        val (road, park) = ServicesManager.getServicesFromDb().map { it.subCategories[0].services[0] }
        val bookmarks = BookmarkManager.instance

        // Adding the same service twice must leave a single bookmark, which the one-name list
        // below checks.
        bookmarks.addBookmark(road)
        bookmarks.addBookmark(road)
        assertTrue(bookmarks.isBookmark(road))
        assertFalse(bookmarks.isBookmark(park))
        assertEquals(listOf("Road Permit"), names(bookmarks.getBookmarkServiceList()))

        // Removing a service that is not bookmarked, here with the same id in another category,
        // changes nothing.
        bookmarks.removeBookmark(park)
        assertEquals(listOf("Road Permit"), names(bookmarks.getBookmarkServiceList()))
        bookmarks.addBookmark(park)
        bookmarks.removeBookmark(road)
        assertEquals(listOf("Park Permit"), names(bookmarks.getBookmarkServiceList()))
    }

    /** Search ignores case and matches inside names; every read hands out copies that do not write back; news are replaced. */
    @Test
    fun searchIgnoresCaseAndReadsAreDetachedCopies() {
        ServicesManager.addCatalogListToDb(listOf(catalog(1, "Roads", 500 to "Street Lighting", 501 to "Road Repair")))
        // LIGHT matches Street Lighting regardless of case, r matches inside both names, and lamp
        // matches nothing and gives an empty list.
        assertEquals(listOf("Street Lighting"), names(ServicesManager.searchAllServicesInDb("LIGHT")))
        assertEquals(listOf("Road Repair", "Street Lighting"), names(ServicesManager.searchAllServicesInDb("r")))
        assertEquals(listOf<String>(), names(ServicesManager.searchAllServicesInDb("lamp")))

        // Changes made to objects from findServiceById, searchAllServicesInDb and
        // getServicesFromDb must not reach the store, so the names read afterwards are unchanged.
        ServicesManager.findServiceById(500)!!.name = "changed"
        ServicesManager.searchAllServicesInDb("Road")[0].name = "changed"
        ServicesManager.getServicesFromDb()[0].subCategories[0].services.clear()
        assertEquals(listOf("Road Repair", "Street Lighting"), names(ServicesManager.searchAllServicesInDb("")))

        BookmarkManager.instance.addBookmark(ServicesManager.findServiceById(500)!!)
        // The same holds for bookmarks: changing a returned bookmark's id to 501 does not make
        // service 501 a bookmark.
        BookmarkManager.instance.getBookmarksFromDb()[0].id = 501
        assertEquals(listOf("Street Lighting"), names(BookmarkManager.instance.getBookmarkServiceList()))

        fun news(id: String, title: String) = News().apply { ID = id; this.title = title }
        NewsManager.addNewsListToDb(RealmList<News>().apply { add(news("1", "Old")); add(news("2", "Older")) })
        // A second news list replaces the first whole instead of being merged with it.
        NewsManager.addNewsListToDb(RealmList<News>().apply { add(news("3", "New")) })
        assertEquals(listOf("New"), NewsManager.getNewsFromDb().map { it.title })
        // News reads are copies too, so the stored title stays New after both returned objects are
        // changed.
        NewsManager.findNewsById("3", RuntimeEnvironment.getApplication())!!.title = "changed"
        NewsManager.getNewsFromDb()[0].title = "changed"
        assertEquals("New", NewsManager.findNewsById("3", RuntimeEnvironment.getApplication())!!.title)
    }

    /** Every manager call closes the Realm instances it opens. */
    @Test
    fun managersCloseTheRealmsTheyOpen() {
        // This is the baseline count; any call that leaves an instance open raises the final
        // count.
        val open = Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration())
        ServicesManager.addCatalogListToDb(listOf(catalog(1, "Roads", 500 to "Street Lighting")))
        val service = ServicesManager.findServiceById(500)!!
        ServicesManager.findCatalogById(1)
        ServicesManager.searchAllServicesInDb("Light")
        ServicesManager.getServicesExistInDB()
        BookmarkManager.instance.addBookmark(service)
        BookmarkManager.instance.removeBookmark(service)
        NewsManager.addNewsListToDb(RealmList<News>().apply { add(News().apply { ID = "1" }) })
        NewsManager.findNewsById("1", RuntimeEnvironment.getApplication())
        UserDetailsManager.addUserDetails(UserDetails().apply { loginName = "sara.hassan" })
        UserDetailsManager.updateUserDetails(UserDetails().apply { loginName = "sara.hassan" })
        // The property is only read, so that any instance its getter opens is counted.
        UserDetailsManager.userDetails
        UserDetailsManager.deleteUserDetailsFromDb()
        UserPersonalDetailsManager.addPersonalDetails(UserPersonalDetails())
        UserPersonalDetailsManager.getPersonalDetails()
        ServicesManager.deleteCatalogListFromDb()
        assertEquals(open, Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()))
    }

    @Test
    fun timeAgoOfThirtyHoursIsADay() {
        // A stamp 30 hours before now is more than one day and less than two, so the expected text
        // is 1 day ago.
        val stamp = System.currentTimeMillis() - 30 * 3600_000L
        assertEquals("1 day ago", UnitUtils.getTimeAgo(stamp, RuntimeEnvironment.getApplication()))
    }
}
