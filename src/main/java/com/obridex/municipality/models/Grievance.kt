package com.obridex.municipality.models

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obridex.municipality.models.grievance.Comment
import com.obridex.municipality.models.grievance.FileDetails

/**
 * One submitted grievance. Dates use the standard "yyyy-MM-dd'T'HH:mm:ss" format; comments are
 * only filled in the details reply.
 */
class Grievance {
    @SerializedName("OnlineID")
    @Expose
    var onlineID: String? = null

    @SerializedName("Title")
    @Expose
    var title: String? = null

    @SerializedName("Details")
    @Expose
    var details: String? = null

    @SerializedName("ComplaintNo")
    @Expose
    var complaintNo: String? = null

    @SerializedName("Status")
    @Expose
    var status: String? = null

    @SerializedName("StatusAr")
    @Expose
    var statusAr: String? = null

    @SerializedName("SubmittedDate")
    @Expose
    var submittedDate: String? = null

    @SerializedName("HasFile")
    @Expose
    var hasFile: Boolean? = null

    /**
     * The attachment as the JSON text it was submitted in; read it through getFileDetails.
     */
    @SerializedName("FileDetails")
    @Expose
    var fileDetailsText: String? = null

    @SerializedName("Comments")
    @Expose
    var comments: List<Comment>? = null

    /**
     * Parses the attachment text, or gives null when the grievance has none.
     */
    fun getFileDetails(): FileDetails? =
        if (fileDetailsText.isNullOrBlank()) null
        else Gson().fromJson(fileDetailsText, FileDetails::class.java)
}
