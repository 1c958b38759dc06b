package com.obridex.municipality.models.userDetailsAndPersonalDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A kind of account; its id is the user details' UserType.
 */
class ProfileType {
    /**
     * Becomes UserDetails.userType; RegisterUser.profileType is a String, so convert when
     * registering.
     */
    @SerializedName("Id")
    @Expose
    var id: Int? = null

    @SerializedName("TypeEn")
    @Expose
    var typeEn: String? = null

    @SerializedName("TypeAr")
    @Expose
    var typeAr: String? = null
}
