/*
 * Tanker option for an area, where area code and type ID arrive as Doubles, plus an English
 * sub-type description.
 */
package com.obridex.municipality.models.drainage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TankerDatum {

    @SerializedName("areA_CODE")
    @Expose
    var areACODE: Double? = null

    @SerializedName("typE_ID")
    @Expose
    var typEID: Double? = null

    @SerializedName("typE_SUB_DESC_EN")
    @Expose
    var typESUBDESCEN: String? = null

}
