/*
 * Holds one permission record that Gson reads from JSON and Realm stores. Every property carries
 * @Expose and a @SerializedName giving its exact JSON key, so all of them are parsed whether or
 * not Gson is set to skip unexposed fields. Every property is nullable with a null default, so a
 * key missing from the payload leaves it null.
 */
package com.obridex.municipality.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmModel
import io.realm.annotations.RealmClass

/**
 * The class is open so that Realm can generate its proxy subclass. No primary key is declared, so
 * Realm will not merge duplicate records.
 */
@RealmClass
open class Permission : RealmModel {

    @Expose
    @SerializedName("ApplicationCode")
    var applicationCode: String? = null

    @Expose
    @SerializedName("ApplicationID")
    var applicationID: Int? = null

    @Expose
    @SerializedName("ApplicationLogo")
    var applicationLogo: String? = null

    @Expose
    @SerializedName("ApplicationName_Arabic")
    var applicationNameArabic: String? = null

    @Expose
    @SerializedName("ApplicationName_English")
    var applicationNameEnglish: String? = null

    /**
     * JSON key matching is case-sensitive, so this key's lowercase h has to match the payload
     * exactly.
     */
    @Expose
    @SerializedName("ApplicationhomePage")
    var applicationhomePage: String? = null

    @Expose
    @SerializedName("FieldID")
    var fieldID: String? = null

    @Expose
    @SerializedName("FieldName_Arabic")
    var fieldNameArabic: String? = null

    @Expose
    @SerializedName("FieldName_English")
    var fieldNameEnglish: String? = null

    @Expose
    @SerializedName("IsEnabled")
    var isEnabled: Boolean? = null

    @Expose
    @SerializedName("OperationID")
    var operationID: Int? = null

    @Expose
    @SerializedName("PathID")
    var pathID: Int? = null

    @Expose
    @SerializedName("PathName_Arabic")
    var pathNameArabic: String? = null

    @Expose
    @SerializedName("PathName_English")
    var pathNameEnglish: String? = null

    @Expose
    @SerializedName("PathUrl")
    var pathUrl: String? = null

    @Expose
    @SerializedName("RoleID")
    var roleID: Int? = null

    @Expose
    @SerializedName("RoleName_Arabic")
    var roleNameArabic: String? = null

    @Expose
    @SerializedName("RoleName_English")
    var roleNameEnglish: String? = null

}
