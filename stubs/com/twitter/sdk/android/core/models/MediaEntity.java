// Stand-in for Twitter Kit's models.MediaEntity: one attached photo of a tweet.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class MediaEntity {
    @SerializedName("media_url_https")
    public String mediaUrlHttps;
}
