/*
 * Gson-mapped request body of six nullable strings covering plot, area, department, owner mobile,
 * email and building purpose.
 */
package com.obridex.municipality.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NOCRequest {

    /**
     * Fields left null are dropped from the JSON by Gson unless serializeNulls is enabled.
     */
    @SerializedName("plotNumber")
    @Expose
    var plotNumber: String? = null

    @SerializedName("areaNumber")
    @Expose
    var areaNumber: String? = null

    @SerializedName("departmentCode")
    @Expose
    var departmentCode: String? = null

    @SerializedName("ownerMob")
    @Expose
    var ownerMob: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("buildingPurpose")
    @Expose
    var buildingPurpose: String? = null
}
