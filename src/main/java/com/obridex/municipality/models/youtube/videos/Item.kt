/*
 * Gson builds the nested snippet, thumbnails and thumbnail objects from a video's JSON; every
 * level has an empty non-null default, so a missing key leaves that default in place.
 */
package com.obridex.municipality.models.youtube.videos

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One video: its title, publish time ("yyyy-MM-dd'T'HH:mm:ss'Z'") and high thumbnail.
 */
class Item {
    @SerializedName("snippet")
    @Expose
    var snippet: Snippet = Snippet()

    class Snippet {
        @SerializedName("title")
        @Expose
        var title: String = ""

        @SerializedName("publishedAt")
        @Expose
        var publishedAt: String = ""

        @SerializedName("thumbnails")
        @Expose
        var thumbnails: Thumbnails = Thumbnails()
    }

    class Thumbnails {
        /**
         * Only the high size is mapped; Gson ignores the other sizes in the reply.
         */
        @SerializedName("high")
        @Expose
        var high: Thumbnail = Thumbnail()
    }

    class Thumbnail {
        @SerializedName("url")
        @Expose
        var url: String = ""
    }
}
