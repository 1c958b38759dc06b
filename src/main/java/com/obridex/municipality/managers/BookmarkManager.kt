/*
 * Keeps the user's bookmarked services in Realm as Bookmark rows, each holding a service id and a
 * category id, in list order. Reads copy each row out of Realm, so callers get detached objects.
 * Additions rewrite the whole table from an in-memory list, which lets a new bookmark go in at a
 * chosen position. Membership checks turn the stored bookmarks into Service objects through
 * ServicesManager and then compare id and category name. The companion object exposes one shared
 * instance.
 */
package com.obridex.municipality.managers

import com.eldetec.uae.moid.manager.ServicesManager
import com.obridex.municipality.models.Bookmark
import com.obridex.municipality.models.Service
import com.obridex.municipality.utils.LogUtils
import io.realm.Realm

const val BOOKMARK = "bookmark"

class BookmarkManager {

    /**
     * Returns the services that match the stored bookmarks
     *
     */


    fun getBookmarkServiceList(): ArrayList<Service> {
        val bookmarks = getBookmarksFromDb()
        // The cast succeeds because getBookmarksFromDb builds its result with arrayListOf.
        return ServicesManager.searchAllServicesInDb(bookmarks as ArrayList<Bookmark>)
    }

    @Suppress("UNCHECKED_CAST")
    fun getBookmarksFromDb(): List<Bookmark> {
        val list = arrayListOf<Bookmark>()
        Realm.getDefaultInstance().use { realm ->
            realm.where(Bookmark::class.java)
                .findAll()
                .forEach {
                    // copyFromRealm detaches each row so it stays readable after use closes the
                    // Realm instance.
                    list.add(realm.copyFromRealm(it))
                }
        }

        return list
    }


    fun addBookmark(service: Service) {
        addBookmark(null, service)
    }

    /**
     * A null position appends; otherwise position is an index into the current list, and
     * ArrayList.add throws if it is outside 0..size.
     */
    fun addBookmark(position: Int?, service: Service) {
        val bookmarks = getBookmarksFromDb() as ArrayList<Bookmark>
        // An already bookmarked service is skipped, so its stored position does not change.
        if (!isBookmark(service)) {
            val bookmark = Bookmark()
            bookmark.run {
                categoryId = service.categoryId
                id = service.id
            }
            if (position == null)
                bookmarks.add(bookmark)
            else
                bookmarks.add(position, bookmark)
            addBookmarksList(bookmarks)
        }
    }


    /**
     * Clearing the table first makes the stored rows match the passed list exactly, order
     * included; both steps run in one transaction.
     */
    private fun addBookmarksList(bookmarks: List<Bookmark>?) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                it.where(Bookmark::class.java).findAll().deleteAllFromRealm()
                it.copyToRealmOrUpdate(bookmarks)
            }
        }
    }

    fun isBookmark(bookmark: Service, service: Service): Boolean {
        LogUtils.log("bookmark.id: ${bookmark.id} service.id: ${service.id} bookmark.categoryName: ${bookmark.categoryName} service.categoryName: ${service.categoryName}")
        return bookmark.id == service.id && bookmark.categoryName == service.categoryName
    }

    fun isBookmark(service: Service): Boolean {
        var bookmarkServiceList: ArrayList<Service> = getBookmarkServiceList()
        LogUtils.log("bookmarkslistSize: " + bookmarkServiceList.size)
        for (bookmarkService in bookmarkServiceList) {
            if (isBookmark(bookmarkService, service)) {
                return true
            }
        }
        return false
    }


    fun removeBookmark(service: Service) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // Deletes every row with this id and category id; nothing changes if none match.
                it.where(Bookmark::class.java)
                    .equalTo("id", service.id)
                    .equalTo("categoryId", service.categoryId)
                    .findAll()
                    .deleteAllFromRealm()
            }
        }
    }


    companion object {
        val instance: BookmarkManager = BookmarkManager()
    }
}
