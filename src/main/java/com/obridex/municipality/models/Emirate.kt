package com.obridex.municipality.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable so the list can travel in fragment arguments; every field is nullable because any
 * JSON key may be missing.
 */
class Emirate : Serializable {
    @SerializedName("ID")
    @Expose
    var ID: Int? = null
    @SerializedName("Name_Arabic")
    @Expose
    var nameArabic: String? = null
    @SerializedName("Name_English")
    @Expose
    var nameEnglish: String? = null
    @SerializedName("Code")
    @Expose
    var code: String? = null
    @SerializedName("IsActive")
    @Expose
    var isActive: Boolean? = null

}
