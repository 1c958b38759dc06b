/*
 * Gson model of one timeline entry that maps snake_case JSON keys to read-only properties. A field
 * stays null when its key is absent. The nested user object is parsed into User.
 */
package com.eldetec.uae.moid.model.twitter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TwitterUserTimeline {

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
        private set

    @SerializedName("text")
    @Expose
    var text: String? = null
        private set

    @SerializedName("favorite_count")
    @Expose
    var favoriteCount: Int? = null
        private set

    @SerializedName("retweet_count")
    @Expose
    var retweetCount: Int? = null
        private set

    @SerializedName("user")
    @Expose
    var user: User? = null
        private set

}
