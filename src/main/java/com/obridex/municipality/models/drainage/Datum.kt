/*
 * Drainage area entry with a numeric code and two description strings, all public and settable.
 */
package com.obridex.municipality.models.drainage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Datum {

    /**
     * The area code arrives as a Double, unlike the String code in Area.
     */
    @SerializedName("areA_CODE")
    @Expose
    var areACODE: Double? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("eN_DESCRIPTION")
    @Expose
    var eNDESCRIPTION: String? = null

}
