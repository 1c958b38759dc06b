package com.eldetec.uae.moid.manager

import com.obridex.municipality.models.userDetailsAndPersonalDetails.UserPersonalDetails
import io.realm.Realm

class UserPersonalDetailsManager {
    companion object {
        private var newsManagerInstance: UserPersonalDetailsManager? = null

        val instance: UserPersonalDetailsManager
            get() {
                if (newsManagerInstance == null) {
                    newsManagerInstance = UserPersonalDetailsManager()
                }
                return newsManagerInstance as UserPersonalDetailsManager
            }

        /**
         * Clears all UserPersonalDetails rows in a single transaction.
         */
        fun deleteUserDetailsFromDb() {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    val rowsToDelete =
                        it.where(UserPersonalDetails::class.java).findAll()
                    rowsToDelete.deleteAllFromRealm()
                }
            }
        }

        /**
         * Deleting first keeps at most one stored row, so getPersonalDetails always finds the
         * latest one.
         */
        fun addPersonalDetails(details: UserPersonalDetails) {
            deleteUserDetailsFromDb()
            // Runs as a separate transaction, so a failure here leaves the table empty.
            Realm.getDefaultInstance().use { it.executeTransaction { realm -> realm.copyToRealm(details) } }
        }

        /**
         * Gives back an unmanaged copy of the first row, or null if the table is empty.
         */
        fun getPersonalDetails(): UserPersonalDetails? {
            val details = UserPersonalDetails()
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
