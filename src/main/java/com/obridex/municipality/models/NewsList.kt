/*
 * Realm-stored wrapper that Gson fills from a JSON object's News array; newsList stays null when
 * that key is absent.
 */
package com.obridex.municipality.models

import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass

import java.io.Serializable

@RealmClass
open class NewsList : Serializable, RealmModel {
    @SerializedName("News")
    var newsList: RealmList<News>? = null
}
