/*
 * Holds the fee amount as text, so numeric use needs parsing.
 */
package com.obridex.municipality.models.drainage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeesData {

    @SerializedName("feesAmount")
    @Expose
    var feesAmount: String? = null

}
