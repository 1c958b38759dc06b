/*
 * Gson reads and writes these three fields under the capitalised JSON keys in each SerializedName;
 * every field starts null until set or read.
 */
package com.obridex.municipality.models.grievance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A grievance attachment; the content is Base64 text.
 */
class FileDetails {
    @SerializedName("FileContent")
    @Expose
    var fileContent: String? = null

    @SerializedName("FileName")
    @Expose
    var fileName: String? = null

    @SerializedName("MIMEType")
    @Expose
    var mimeType: String? = null
}
