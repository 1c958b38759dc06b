/*
 * Keeps the news list in the default Realm database and reads it back. addNewsListToDb replaces
 * the whole stored list. findNewsById and getNewsFromDb return copies taken out of Realm, so
 * callers can still use them after use has closed the Realm instance each method opens.
 * getInstance hands out one shared NewsManager.
 */
package com.eldetec.uae.moid.manager

import android.content.Context
import com.obridex.municipality.models.News
import com.obridex.municipality.networks.NetworkCallback
import io.realm.Realm
import io.realm.RealmList

class NewsManager {
    companion object {
        private var newsManagerInstance: NewsManager? = null
        /**
         * The instance is created on the first call and reused after that.
         */
        fun getInstance(): NewsManager {
            if (newsManagerInstance == null) {
                newsManagerInstance = NewsManager()
            }
            return newsManagerInstance!!
        }

        fun findNewsById(newsId: String?, context: Context): News? {
            Realm.getDefaultInstance().use { realm ->
                val newsQuery = realm.where(News::class.java)
                    .equalTo("ID", newsId)
                    .findFirst()
                if (newsQuery != null) {
                    // The result is copied out because a managed object stops being readable once
                    // use closes the Realm.
                    return realm.copyFromRealm(newsQuery)
                }
            }

            return null
        }

        private fun deleteNewsListFromDb() {
            Realm.getDefaultInstance().use {
                it.executeTransaction { realm ->
                    val result = realm.where(News::class.java).findAll()
                    result!!.deleteAllFromRealm()
                }
            }
        }

        private fun addNewsList(news: RealmList<News>) {
            Realm.getDefaultInstance().use {
                it.executeTransaction { realm ->
                    realm.copyToRealm(
                        news
                    )

                }
            }
        }

        fun getNewsFromDb(): ArrayList<News> {
            val newsList = ArrayList<News>()
            Realm.getDefaultInstance().use { realm ->
                val results = realm.where(News::class.java).findAll()
                for (result in results) {
                    // Each row is detached for the same reason as in findNewsById, so the returned
                    // list outlives the closed Realm.
                    val news = realm.copyFromRealm(result)
                    newsList.add(news)
                }
            }
            return newsList
        }

        fun addNewsListToDb(news: RealmList<News>) {
            // Deleting first leaves only the given list stored. The delete and the add run as two
            // separate transactions.
            deleteNewsListFromDb()
            addNewsList(news)
        }
    }

    fun getNewsList(networkCallback: NetworkCallback<List<News?>?>, context: Context) {

    }


}
