/*
 * Declares Retrofit GET calls to the Twitter v1.1 API, both taking a screen name as query: one
 * returns account details, the other a timeline list.
 */
package com.obridex.municipality.interfaces;

import com.eldetec.uae.moid.model.twitter.TwitterAccountDetails;
import com.eldetec.uae.moid.model.twitter.TwitterUserTimeline;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TwitterRestInterface {

    @GET("/1.1/users/show.json")
    Call<TwitterAccountDetails> accountDetails(@Query("screen_name") String userName);

    @GET("/1.1/statuses/user_timeline.json")
    Call<List<TwitterUserTimeline>> userTimeline(@Query("screen_name") String userName);
}
