package com.obridex.municipality.models.youtube.videos

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The channel's latest videos, newest first.
 */
class YoutubeVideosList {
    /**
     * An empty list, not null, when the reply has no items key.
     */
    @SerializedName("items")
    @Expose
    var items: List<Item> = ArrayList()
}
