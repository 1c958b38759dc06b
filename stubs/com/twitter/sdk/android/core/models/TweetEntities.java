// Stand-in for Twitter Kit's models.TweetEntities: the media attached to a tweet.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TweetEntities {
    /**
     * Empty, not null, when the JSON has no "media" key.
     */
    @SerializedName("media")
    public List<MediaEntity> media = new ArrayList<>();
}
