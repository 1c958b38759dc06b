package com.obridex.municipality.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Nationality {

    /**
     * Gson reads numeric codes as Double, so a JSON code of 5 arrives as 5.0; convert before
     * comparing with integer codes.
     */
    @SerializedName("CODE")
    @Expose
    var cODE: Double? = null

    @SerializedName("DESCRIPTION")
    @Expose
    var dESCRIPTION: String? = null

    @SerializedName("COUNTRY")
    @Expose
    var cOUNTRY: String? = null

    @SerializedName("DESCRIPTION_EN")
    @Expose
    var dESCRIPTIONEN: String? = null

    @SerializedName("COUNTRY_EN")
    @Expose
    var cOUNTRYEN: String? = null

    @SerializedName("NAT_TYPE")
    @Expose
    var nATTYPE: Double? = null

}
