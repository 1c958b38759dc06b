/*
 * One Gson-mapped nationality entry with description and country text, each also in an _EN
 * variant, plus numeric code and type.
 */
package com.obridex.municipality.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Nationality {

    /**
     * Parsed as Double, so an integer code such as 5 is read as 5.0.
     */
    @SerializedName("CODE")
    @Expose
    var CODE: Double? = null

    @SerializedName("DESCRIPTION")
    @Expose
    var DESCRIPTION: String? = null

    @SerializedName("COUNTRY")
    @Expose
    var COUNTRY: String? = null

    @SerializedName("DESCRIPTION_EN")
    @Expose
    var DESCRIPTIONEN: String? = null

    @SerializedName("COUNTRY_EN")
    @Expose
    var COUNTRYEN: String? = null

    @SerializedName("NAT_TYPE")
    @Expose
    var nATTYPE: Double? = null

}
