/*
 * Gson maps the server's JSON keys, odd casing and all, onto these nullable fields; a key missing
 * from the reply leaves its field null.
 */
package com.obridex.municipality.models.tenancy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One tenancy contract; both dates use the standard "yyyy-MM-dd'T'HH:mm:ss" format.
 */
class Datum {
    @SerializedName("passporT_NO")
    @Expose
    var passporTNO: String? = null

    @SerializedName("nationaL_NO")
    @Expose
    var nationaLNO: String? = null

    /**
     * Left as the raw string; nothing here parses it.
     */
    @SerializedName("conT_START_DATE")
    @Expose
    var conTSTARTDATE: String? = null

    @SerializedName("conT_END_DATE")
    @Expose
    var conTENDDATE: String? = null
}
