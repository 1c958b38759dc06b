/*
 * Stores the service catalog in the default Realm database and answers lookups over it.
 * addCatalogListToDb wipes catalogs, sub-categories, services and documents, stamps every service
 * with its category and sub-category details, and then saves the tree. The find and search methods
 * return detached copies, so results outlive the Realm each call opens and closes. getCatalogList
 * can start a language-specific network request, and in every case it delivers the stored catalog
 * after a short delay.
 */
package com.eldetec.uae.moid.manager

import android.content.Context
import android.os.Handler
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.Bookmark
import com.obridex.municipality.models.Catalog
import com.obridex.municipality.models.Document
import com.obridex.municipality.models.Service
import com.obridex.municipality.models.SubCategory
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.LanguageUtils
import io.realm.Case
import io.realm.Realm

class ServicesManager {
    companion object {
        private var servicesManagerInstance: ServicesManager? = null
        /**
         * The instance is created on the first call and reused after that.
         */
        fun getInstance(): ServicesManager {
            if (servicesManagerInstance == null) {
                servicesManagerInstance = ServicesManager()
            }
            return servicesManagerInstance!!
        }

        fun findServiceById(serviceId: Int?): Service? {
            Realm.getDefaultInstance().use { realm ->

                val serviceQuery = realm.where(Service::class.java)
                    .equalTo("id", serviceId)
                    .findFirst()


                // No matching service gives null.
                if (serviceQuery != null) {
                    return realm.copyFromRealm(serviceQuery)
                }
            }
            return null
        }

        fun findCatalogById(catalogId: Int?): Catalog? {
            Realm.getDefaultInstance().use { realm ->

                val catalog = realm.where(Catalog::class.java)
                    .equalTo("category_id", catalogId)
                    .findFirst()

                // No stored catalog with this id gives null.
                return catalog?.let { realm.copyFromRealm(it) }
            }
        }

        /**
         * Matches services whose name contains word in any letter case. The list is empty when
         * nothing matches.
         */
        fun searchAllServicesInDb(word: String?): ArrayList<Service> {
            val services = ArrayList<Service>()
            Realm.getDefaultInstance().use { realm ->

                val results = realm.where(Service::class.java)
                    .contains("name", word, Case.INSENSITIVE)
                    .findAll()
                for (result in results) {
                    val s = realm.copyFromRealm(result)
                    services.add(s)
                }
            }
            return services
        }

        /**
         * All four tables are cleared inside one transaction, so an exception part-way cancels it
         * and the old rows remain.
         */
        fun deleteCatalogListFromDb() {
            Realm.getDefaultInstance().use {
                it.executeTransaction { realm ->
                    val result = realm.where(Catalog::class.java).findAll()
                    result!!.deleteAllFromRealm()
                    val subCategories = realm.where(SubCategory::class.java).findAll()
                    subCategories!!.deleteAllFromRealm()
                    val services = realm.where(Service::class.java).findAll()
                    services!!.deleteAllFromRealm()
                    val serviceDocuments = realm.where(Document::class.java).findAll()
                    serviceDocuments!!.deleteAllFromRealm()
                }
            }
        }

        private fun addCatalogList(catalog: List<Catalog>) {
            Realm.getDefaultInstance().use {
                it.executeTransaction { realm ->
                    realm.copyToRealmOrUpdate(catalog)
                }
            }
        }

        fun getServicesFromDb(): List<Catalog> {
            val catalogList = ArrayList<Catalog>()
            Realm.getDefaultInstance().use { realm ->
                val results = realm.where(Catalog::class.java).findAll()
                for (result in results) {
                    val model = realm.copyFromRealm(result)
                    catalogList.add(model)
                }
            }
            return catalogList
        }

        fun getServicesExistInDB(): Boolean {
            Realm.getDefaultInstance().use { realm ->
                val results = realm.where(Catalog::class.java).findAll()
                // True when at least one catalog is stored.
                return results.size > 0
            }

        }

        fun addCatalogListToDb(catalog: List<Catalog>) {
            // An empty list returns before anything is deleted, so the stored catalog is kept
            // rather than wiped.
            if (catalog.size == 0)
                return
            deleteCatalogListFromDb()
            // Copy the parent category and sub-category details onto each service before saving
            for (i in 0..catalog.size - 1) {
                for (j in 0..catalog[i].subCategories.size - 1) {
                    val subCategory = catalog[i].subCategories[j]
                    for (k in 0..subCategory.services!!.size - 1) {
                        val service = subCategory.services!![k]
                        // Example: a service inside sub-category S of catalog C gets C's
                        // category_id and categoryName and S's icon and name. Stored services then
                        // carry these fields directly, and searchAllServicesInDb(bookmarks)
                        // filters on categoryId.
                        service!!.categoryId = catalog[i].category_id
                        service.categoryName = catalog[i].categoryName
                        service.subCategoryIcon = subCategory.subCategoryIcon!!
                        service.subCategoryName = subCategory.subCategoryName!!
                    }
                }
            }

            addCatalogList(catalog)
        }

        fun searchAllServicesInDb(bookmarkedServices: ArrayList<Bookmark>?): ArrayList<Service> {
            val services = ArrayList<Service>()
            // A null bookmark list gives an empty result without opening Realm.
            if (bookmarkedServices != null) {
                Realm.getDefaultInstance().use { realm ->
                    for (i in 0..bookmarkedServices.size - 1) {
                        // Both categoryId and id must match, so a service id is looked up within
                        // its category. Bookmarks with no stored service are skipped, and results
                        // keep bookmark order.
                        val results = realm.where(Service::class.java)
                            .equalTo("categoryId", bookmarkedServices[i].categoryId)
                            .equalTo("id", bookmarkedServices[i].id)
                            .findFirst()

                        if (results != null) {
                            val s = realm.copyFromRealm(results)
                            services.add(s)
                        }
                    }
                }
            }
            return services

        }
    }

    fun getCatalogList(networkCallback: NetworkCallback<List<Catalog>>, getOnlyFromDB: Boolean, context: Context) {
        // When getOnlyFromDB is false, the same callback goes to the network request, so that
        // request may call it as well as the delayed read below.
        if (!getOnlyFromDB) {
            if (LanguageUtils.isArabic(context)) {
                NetworkManager.getInstance().getServicesAr(networkCallback)
            } else {
                NetworkManager.getInstance().getServicesEn(networkCallback)
            }
        }
        // The stored catalog is delivered 300 ms later in every case. The no-argument Handler
        // binds to the calling thread's Looper, so this must be called from a thread that has one,
        // such as the main thread.
        Handler().postDelayed({
            val services = getServicesFromDb()
            networkCallback.success(services)
        }, 300)
    }
}
