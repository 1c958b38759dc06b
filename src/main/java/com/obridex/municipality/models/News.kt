package com.obridex.municipality.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmModel
import io.realm.annotations.RealmClass

import java.io.Serializable

/**
 * Realm requires this class to stay open; imageUrl may still be set to null despite its empty
 * default.
 */
@RealmClass
open class News : Serializable, RealmModel {
    var ID: String? = null
    @SerializedName("Title")
    var title: String= ""
    @SerializedName("CreatedDate")
    var createdDate: String? = null
    @SerializedName("ShortNews")
    var shortNews: String = ""

    @SerializedName("ImageUrl")
    var imageUrl: String? = ""
}
