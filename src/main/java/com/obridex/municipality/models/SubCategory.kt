/*
 * Groups services under one subcategory. isExpanded starts true and isSelected starts false.
 */
package com.obridex.municipality.models

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass
import java.io.Serializable

@RealmClass
open class SubCategory : Serializable, RealmModel {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var services: RealmList<Service>
    var subCategoryId: Int? = null
    var subCategoryName: String = ""
    var subCategoryIcon: String = ""
    var isExpanded = true
    var isSelected = false

}
