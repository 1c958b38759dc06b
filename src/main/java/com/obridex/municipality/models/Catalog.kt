/*
 * Realm-stored, serializable category with a name, an icon and its list of subcategories.
 */
package com.obridex.municipality.models

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass

import java.io.Serializable

@RealmClass
open class Catalog : Serializable, RealmModel {
    var category_id: Int? = null
    var categoryName: String = ""
    var categoryIcon: String = ""
    /**
     * lateinit, so reading subCategories before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var subCategories: RealmList<SubCategory>
}
