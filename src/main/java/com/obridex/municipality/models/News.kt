package com.obridex.municipality.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

import java.io.Serializable

/**
 * Realm requires this class to stay open; ImageUrl may still be set to null despite its empty
 * default.
 */
@RealmClass
open class News : Serializable, RealmModel {
    var ID: String? = null
    var Title: String= ""
    var CreatedDate: String? = null
    var ShortNews: String = ""

    var ImageUrl: String? = ""
}
