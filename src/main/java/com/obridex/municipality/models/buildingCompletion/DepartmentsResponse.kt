/*
 * Response subclass carrying a list of DepartmentDetails under the key data, null when absent.
 */
package com.obridex.municipality.models.buildingCompletion

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obridex.municipality.models.Response

class DepartmentsResponse : Response() {
    @SerializedName("data")
    @Expose
    var data: List<DepartmentDetails>? = null
        private set
}
