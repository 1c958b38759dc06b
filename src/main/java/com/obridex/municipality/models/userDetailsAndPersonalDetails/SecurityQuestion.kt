package com.obridex.municipality.models.userDetailsAndPersonalDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmModel
import io.realm.annotations.RealmClass

/**
 * A security question in both languages. A Realm class because UserDetails keeps the chosen one.
 */
@RealmClass
open class SecurityQuestion : RealmModel {
    /**
     * Realm needs an open class with a no-argument constructor, so keep it open and every field
     * defaulted.
     */
    @SerializedName("Id")
    @Expose
    var id: Int? = null

    @SerializedName("QuestionEn")
    @Expose
    var questionEn: String? = null

    @SerializedName("QuestionAr")
    @Expose
    var questionAr: String? = null
}
