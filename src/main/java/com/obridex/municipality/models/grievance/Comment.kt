package com.obridex.municipality.models.grievance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A comment on a grievance, with its author in both languages.
 */
class Comment {
    @SerializedName("Comment")
    @Expose
    var comment: String? = null

    /**
     * Both languages arrive together; show commentedByAr when the app is in Arabic.
     */
    @SerializedName("CommentedBy")
    @Expose
    var commentedBy: String? = null

    @SerializedName("CommentedByAr")
    @Expose
    var commentedByAr: String? = null

    @SerializedName("CommentDate")
    @Expose
    var commentDate: String? = null
}
