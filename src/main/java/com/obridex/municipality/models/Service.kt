/*
 * Describes one service as a Realm object that is also Serializable. Text properties default to
 * empty strings, while the ids stay null until they are set.
 */
package com.obridex.municipality.models

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass
import java.io.Serializable

@RealmClass
open class Service : Serializable, RealmModel {

    var afterServiceSteps: String = ""
    var categoryId: Int? = null
    var categoryName: String = ""
    var description: String = ""
    /**
     * This is a nullable list of linked Document objects.
     */
    var documents: RealmList<Document>? = null
    var executionSteps: String = ""
    var id: Int? = null
    var isFavorite: Boolean = false
    var name: String = ""
    var smartService: Boolean = false
    var start_service_url: String = ""
    var subCategoryIcon: String = ""
    var subCategoryName: String = ""
    var termsConditions: String = ""

}
