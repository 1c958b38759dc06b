/*
 * Gson turns this object into the register request body, nesting the personal details as one JSON
 * object; fields left null are left out, since a default Gson skips nulls.
 */
package com.obridex.municipality.models.userDetailsAndPersonalDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A new account with its personal details, sent to register and echoed back without the password.
 */
class RegisterUser {
    @SerializedName("LoginName")
    @Expose
    var loginName: String? = null

    @SerializedName("Email")
    @Expose
    var email: String? = null

    @SerializedName("Password")
    @Expose
    var password: String? = null

    @SerializedName("ProfileType")
    @Expose
    var profileType: String? = null

    @SerializedName("DefaultLanguage")
    @Expose
    var defaultLanguage: String? = null

    /**
     * Holds the id of a SecurityQuestion, not the question text.
     */
    @SerializedName("SecurityQuestionID")
    @Expose
    var securityQuestionID: Int? = null

    @SerializedName("SecurityAnswer")
    @Expose
    var securityAnswer: String? = null

    /**
     * Written as a nested JSON object under PersonalInformation; when null, that key is absent.
     */
    @SerializedName("PersonalInformation")
    @Expose
    var personalInformation: UserPersonalDetails? = null
}
