/*
 * Gson model for account counts, read from followers_count and statuses_count; the private setters
 * leave filling them to deserialization.
 */
package com.eldetec.uae.moid.model.twitter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TwitterAccountDetails {

    @SerializedName("followers_count")
    @Expose
    var followersCount: Int? = null
        private set

    @SerializedName("statuses_count")
    @Expose
    var statusesCount: Int? = null
        private set
}
