/*
 * Gson wrapper for a JSON object whose Nationalities key holds the list.
 */
package com.obridex.municipality.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Nationalities {

    @SerializedName("Nationalities")
    @Expose
    var nationalities: List<Nationality>? = null
}
