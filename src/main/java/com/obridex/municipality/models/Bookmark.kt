/*
 * Realm-stored, serializable pair of nullable ids for a bookmarked item and its category.
 */
package com.obridex.municipality.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

import java.io.Serializable

@RealmClass
open class Bookmark : Serializable, RealmModel {
    var categoryId: Int? = null
    var id: Int? = null
}
