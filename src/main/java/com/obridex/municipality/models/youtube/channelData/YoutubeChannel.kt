package com.obridex.municipality.models.youtube.channelData

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The channel reply of the video service; the first item carries the channel's statistics.
 */
class YoutubeChannel {
    /**
     * The empty list only holds when the key is missing; an explicit "items": null still leaves
     * null here.
     */
    @SerializedName("items")
    @Expose
    var items: List<Item> = ArrayList()

    class Item {
        @SerializedName("statistics")
        @Expose
        var statistics: Statistics = Statistics()
    }

    /**
     * Counts arrive as JSON strings, for example "1520".
     */
    class Statistics {
        @SerializedName("subscriberCount")
        @Expose
        var subscriberCount: String = ""
    }
}
