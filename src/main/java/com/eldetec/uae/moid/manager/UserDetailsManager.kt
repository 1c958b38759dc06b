/*
 * Stores and reads UserDetails rows in the default Realm through companion functions. Each
 * function opens its own Realm instance and closes it with use, so callers never hold one open.
 * Writes run inside a transaction. Reads return a detached copy that stays usable after the Realm
 * closes.
 */
package com.eldetec.uae.moid.manager

import com.obridex.municipality.models.userDetailsAndPersonalDetails.UserDetails
import io.realm.Realm

class UserDetailsManager {
    companion object {
        private var userDetailsManagerInstance: UserDetailsManager? = null

        /**
         * Created on the first access and returned unchanged on every later access.
         */
        val instance: UserDetailsManager
            get() {
                if (userDetailsManagerInstance == null) {
                    userDetailsManagerInstance = UserDetailsManager()
                }
                return userDetailsManagerInstance as UserDetailsManager
            }
        fun deleteUserDetailsFromDb() {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    // findAll selects every UserDetails row, so the whole table is cleared, not
                    // just one user's record.
                    val rowsToDelete =
                        it.where(UserDetails::class.java).findAll()
                    rowsToDelete.deleteAllFromRealm()
                }
            }
        }

        fun addUserDetails(details: UserDetails) {
            Realm.getDefaultInstance().use { it.executeTransaction { realm -> realm.copyToRealm(details) } }
        }

        /**
         * copyToRealmOrUpdate needs UserDetails to declare a primary key; Realm throws otherwise.
         */
        fun updateUserDetails(details: UserDetails) {
            Realm.getDefaultInstance()
                .use { it.executeTransaction { realm -> realm.copyToRealmOrUpdate(details) } }
        }

        /**
         * Returns the first stored row, detached with copyFromRealm, or null when the table is
         * empty.
         */
        val userDetails: UserDetails?
            get() {
                Realm.getDefaultInstance().use { realm ->
                    val realmDetails =
                        realm.where(UserDetails::class.java).findFirst()
                    if (realmDetails != null)
                        return realm.copyFromRealm(realmDetails)
                }
                return null
            }

    }
}
