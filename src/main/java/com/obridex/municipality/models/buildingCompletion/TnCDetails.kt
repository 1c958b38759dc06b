/*
 * Wraps one agreement text string read from the agreemenT_AR JSON key.
 */
package com.obridex.municipality.models.buildingCompletion

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TnCDetails {
    @SerializedName("agreemenT_AR")
    @Expose
    var agreementAr: String? = null
        private set
}
