/*
 * Keeps UserPersonalDetails in the default Realm. Adding clears the table and then inserts the new
 * record, so after an add only that record remains. Reading returns a detached copy of the first
 * row, or null. Each function opens and closes its own Realm instance.
 */
package com.eldetec.uae.moid.manager

import com.obridex.municipality.models.userDetailsAndPersonalDetails.UserPersonalDetails
import io.realm.Realm

class UserPersonalDetailsManager {
    companion object {
        private var userPersonalDetailsManagerInstance: UserPersonalDetailsManager? = null

        val instance: UserPersonalDetailsManager
            get() {
                if (userPersonalDetailsManagerInstance == null) {
                    userPersonalDetailsManagerInstance = UserPersonalDetailsManager()
                }
                return userPersonalDetailsManagerInstance as UserPersonalDetailsManager
            }

        fun deletePersonalDetailsFromDb() {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    val rowsToDelete =
                        it.where(UserPersonalDetails::class.java).findAll()
                    rowsToDelete.deleteAllFromRealm()
                }
            }
        }

        fun addPersonalDetails(details: UserPersonalDetails) {
            // The delete and the insert run in two separate transactions, so a failing copy leaves
            // the table empty.
            deletePersonalDetailsFromDb()
            Realm.getDefaultInstance().use { it.executeTransaction { realm -> realm.copyToRealm(details) } }
        }

        /**
         * copyFromRealm detaches the object, so its fields stay readable after use closes the
         * Realm.
         */
        fun getPersonalDetails(): UserPersonalDetails? {
            Realm.getDefaultInstance().use { realm ->
                val realmDetails =
                    realm.where(UserPersonalDetails::class.java).findFirst()

                if (realmDetails != null)
                    return realm.copyFromRealm(realmDetails)
            }
            return null
        }
    }
}
