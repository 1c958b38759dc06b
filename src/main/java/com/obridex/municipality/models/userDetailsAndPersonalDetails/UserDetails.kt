package com.obridex.municipality.models.userDetailsAndPersonalDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The logged-in user's account, stored after login. The login name is the primary key, so an
 * update replaces the stored row.
 */
@RealmClass
open class UserDetails : RealmModel {
    /**
     * Rows are keyed by this, so changing the login name makes a new stored row rather than
     * renaming the old one.
     */
    @PrimaryKey
    @SerializedName("LoginName")
    @Expose
    var loginName: String? = null

    @SerializedName("EMail")
    @Expose
    var eMail: String? = null

    @SerializedName("Answer")
    @Expose
    var answer: String? = null

    /**
     * Must match securityQuestion's id; the two are stored separately and nothing here keeps them
     * in step.
     */
    @SerializedName("SecurityQuestionID")
    @Expose
    var securityQuestionID: Int? = null

    @SerializedName("UserType")
    @Expose
    var userType: Int? = null

    /**
     * Not sent by the server; the profile screen stores the question matching securityQuestionID.
     */
    var securityQuestion: SecurityQuestion? = null
}
