// Stand-in for Twitter Kit's models.Tweet: the tweet fields the app shows, read from Twitter JSON.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * Missing counts read as 0 and missing entities as none, so a row can always be shown.
 */
public class Tweet {
    @SerializedName("text")
    public String text;

    @SerializedName("retweet_count")
    public int retweetCount;

    /**
     * A missing count reads as 0 in this stub; Twitter Kit leaves it null.
     */
    @SerializedName("favorite_count")
    public Integer favoriteCount = 0;

    @SerializedName("entities")
    public TweetEntities entities = new TweetEntities();
}
