/*
 * Holds the payment URL and integer transaction number from a reply, filled by Gson reflection
 * despite the private setters.
 */
package com.obridex.municipality.models.buildingCompletion

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NocDetails {
    @SerializedName("paymentURL")
    @Expose
    var paymentUrl: String? = null
        private set

    @SerializedName("transactionNo")
    @Expose
    var transactionNo: Int? = null
        private set
}
