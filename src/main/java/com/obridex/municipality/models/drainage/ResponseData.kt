/*
 * Payment reply with a URL plus an integer transaction number, both publicly settable, unlike
 * NocDetails.
 */
package com.obridex.municipality.models.drainage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResponseData {

    @SerializedName("paymentURL")
    @Expose
    var paymentURL: String? = null

    @SerializedName("transactionNo")
    @Expose
    var transactionNo: Int? = null

}
