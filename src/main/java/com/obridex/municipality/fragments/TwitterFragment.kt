/*
 * Shows the timeline and account counts of one fixed Twitter account, and opens that account's
 * profile page in an in-app web view when the follow label is tapped. When the view is created,
 * two independent asynchronous requests start. The timeline fills a RecyclerView inside the
 * dataContainer_include layout. The account details fill the tweets and followers labels. Only the
 * timeline request controls the progress indicator, so it stays visible until the timeline
 * answers, whatever the account request does.
 */
package com.obridex.municipality.fragments

import ae.gov.ralvetro.fragments.WebViewFragment
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldetec.uae.moid.CustomTwitterApiClient
import com.eldetec.uae.moid.model.twitter.TwitterAccountDetails
import com.obridex.municipality.R
import com.obridex.municipality.adapters.TweetsAdapter
import com.obridex.municipality.utils.FragmentUtils
import com.obridex.municipality.utils.LanguageUtils
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.models.Tweet
import java.text.NumberFormat
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TwitterFragment : BaseFragment() {

    /**
     * Screen name used for both API requests and for building the profile URL opened by the follow
     * label.
     */
    private val TWITTER_SCREEN_NAME = "shjmunicipality"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showToolbar = true
        toolbarTitle = getString(R.string.twitter_txt)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_twitter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val twitterCore = TwitterCore.getInstance()

        loadTwitterDataAndDisplay()

        // Tapping the follow label adds a WebViewFragment that shows the profile page to
        // main_container, tagged with its class name and animated with a slide.
        view.findViewById<TextView>(R.id.follow_text).setOnClickListener {
            var url = Uri.parse("https://twitter.com/$TWITTER_SCREEN_NAME")

            val webViewFragment = WebViewFragment.getInstance(getString(R.string.twitter_txt), url.toString())

            FragmentUtils.addFragmentToContainer(true, activity as AppCompatActivity, R.id.main_container, webViewFragment, webViewFragment.javaClass.name, FragmentUtils.ANIMATION.SLIDE, view)
        }
    }

    private fun loadTwitterDataAndDisplay() {
        showProgress()

        val twitterCore = TwitterCore.getInstance()
        val twitterApiClient = twitterCore.apiClient
        // Asks by screen name only, with the user id and the since and max ids left null, and
        // passes Int.MAX_VALUE as the count so the client sets no smaller limit.
        twitterApiClient.statusesService.userTimeline(null, TWITTER_SCREEN_NAME, Int.MAX_VALUE, null, null, true, false, true, false).enqueue(object : Callback<List<Tweet>> {
            override fun onResponse(call: Call<List<Tweet>>, response: Response<List<Tweet>>) {
                // Responses can arrive after the fragment has left its activity; returning here
                // avoids requireView and requireContext calls that would throw without a host.
                if (!isAdded) {
                    return
                }

                hideProgress()

                // Only HTTP 200 fills the list; any other code just hides the progress and leaves
                // the list empty.
                if (response.code() == 200) {
                    var tweetsList = response.body()!!

                    // The RecyclerView is reached through the dataContainer_include view it sits
                    // in, and its layout manager is set before the adapter.
                    requireView().findViewById<View>(R.id.dataContainer_include).findViewById<RecyclerView>(R.id.records_recyclerView).layoutManager = LinearLayoutManager(requireContext())

                    requireView().findViewById<View>(R.id.dataContainer_include).findViewById<RecyclerView>(R.id.records_recyclerView).adapter = context?.let { TweetsAdapter(tweetsList, it) }
                }
            }

            override fun onFailure(call: Call<List<Tweet>>, t: Throwable) {
                if (!isAdded) {
                    return
                }

                // A failed timeline request only hides the progress; nothing is shown in place of
                // the list.
                hideProgress()
            }
        })

        // Account details come from a separate client and never touch the progress indicator, so
        // they may arrive before or after the timeline.
        CustomTwitterApiClient().customService.accountDetails(TWITTER_SCREEN_NAME).enqueue(object: Callback<TwitterAccountDetails> {
            override fun onResponse(call: Call<TwitterAccountDetails>, response: Response<TwitterAccountDetails>) {
                if (!isAdded) {
                    return
                }

                if (response.code() == 200) {
                    // Non-Arabic shows counts in thousands with one decimal; Arabic shows the full grouped number
                    var tweetsText = ""
                    if (!LanguageUtils.isArabic(context)) {
                        // For example, a statusesCount of 12300 becomes 12300 / 1000 = 12.3,
                        // written with a period because of Locale.ENGLISH and inserted into
                        // tweets_msg.
                        tweetsText = getString(R.string.tweets_msg,String.format(Locale.ENGLISH,"%.1f", (response.body()!!.statusesCount!!.toFloat()/1000)))
                    } else {
                        // Locale.US formatting keeps Western digits with comma grouping, so 12300
                        // shows as 12,300 followed by a space and tweets_txt.
                        tweetsText = NumberFormat.getNumberInstance(Locale.US).format(response.body()!!.statusesCount)+" "+getString(R.string.tweets_txt)
                    }
                    requireView().findViewById<TextView>(R.id.tweets_text).text = tweetsText

                    var followersText= ""
                    if (!LanguageUtils.isArabic(context)) {
                        // Same rule as the tweets count: 45600 followers becomes 45.6 in
                        // followers_msg, or 45,600 plus followers_txt for Arabic.
                        followersText = getString(R.string.followers_msg,String.format(Locale.ENGLISH,"%.1f", (response.body()!!.followersCount!!.toFloat()/1000)))
                    } else {
                        followersText = NumberFormat.getNumberInstance(Locale.US).format(response.body()!!.followersCount)+" "+getString(R.string.followers_txt)
                    }
                    requireView().findViewById<TextView>(R.id.followers_text).text = followersText
                }
            }

            // On failure, the tweets and followers labels keep whatever text the layout gives
            // them.
            override fun onFailure(call: Call<TwitterAccountDetails>, t: Throwable) {
                if (!isAdded) {
                    return
                }
            }
        })
    }
}
