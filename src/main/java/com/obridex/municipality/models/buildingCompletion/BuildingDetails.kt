/*
 * Gson model for one building record, covering permit, license and purpose fields mapped from
 * mixed-case JSON keys. The setters are private, so values come only from deserialization: Gson
 * writes the backing fields by reflection. Any key missing from the JSON leaves its field null.
 */
package com.obridex.municipality.models.buildingCompletion

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BuildingDetails {
    @SerializedName("builD_DETAILS")
    @Expose
    var builDDETAILS: String? = null
        private set

    @SerializedName("buildinG_PURPOSE_CODE")
    @Expose
    var buildinGPURPOSECODE: Int? = null
        private set

    @SerializedName("buildinG_PURPOSE_DESC")
    @Expose
    var buildinGPURPOSEDESC: String? = null
        private set

    @SerializedName("conS_LIC_DESC")
    @Expose
    var conSLICDESC: String? = null
        private set

    @SerializedName("conS_LIC_NO")
    @Expose
    var conSLICNO: Int? = null
        private set

    @SerializedName("conT_LIC_DESC")
    @Expose
    var conTLICDESC: String? = null
        private set

    @SerializedName("conT_LIC_NO")
    @Expose
    var conTLICNO: Int? = null
        private set

    @SerializedName("peR_ID")
    @Expose
    var peRID: Int? = null
        private set

    /**
     * The issue date stays as the raw JSON string, with no date parsing here.
     */
    @SerializedName("peR_ISSUE_DATE")
    @Expose
    var peRISSUEDATE: String? = null
        private set

    @SerializedName("peR_YEAR")
    @Expose
    var peRYEAR: Int? = null
        private set
}
