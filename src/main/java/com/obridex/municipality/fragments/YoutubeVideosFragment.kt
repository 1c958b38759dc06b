/*
 * Shows a YouTube channel's video list and subscriber count, and opens the channel page in an
 * in-app web view when the subscribe label is tapped. When the view is created, the progress
 * indicator is shown and two requests go through NetworkManager. The video list fills the
 * RecyclerView inside dataContainer_include and ends the progress indicator. The channel data sets
 * the subscribers label.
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
import com.obridex.municipality.R
import com.obridex.municipality.adapters.YoutubeVideosAdapter
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.youtube.channelData.YoutubeChannel
import com.obridex.municipality.models.youtube.videos.Item
import com.obridex.municipality.models.youtube.videos.YoutubeVideosList
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.FragmentUtils

class YoutubeVideosFragment : BaseFragment() {

    /**
     * Channel page opened in the web view when the subscribe label is tapped.
     */
    private val YOUTUBE_SHJ_MUN_PAGE = "https://www.youtube.com/user/Shjmun"

    /**
     * Index of the channel entry whose statistics supply the subscriber count.
     */
    private var ZERO_INDEX = 0
    /**
     * Separator placed between the subscriber count and its label.
     */
    private val SPACE = " "

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showToolbar = true
        toolbarTitle = getString(R.string.youtube_txt)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_youtube, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shown before either request starts; only the video list callback hides it, on success or
        // failure.
        showProgress()

        // Adds a WebViewFragment with the channel page to main_container, tagged with its class
        // name and animated with a slide.
        view.findViewById<TextView>(R.id.subscribe_text).setOnClickListener {
            var url = Uri.parse(YOUTUBE_SHJ_MUN_PAGE)

            val webViewFragment = WebViewFragment.getInstance(getString(R.string.youtube_txt), url.toString())

            FragmentUtils.addFragmentToContainer(true, activity as AppCompatActivity, R.id.main_container, webViewFragment, webViewFragment.javaClass.name, FragmentUtils.ANIMATION.SLIDE, view)
        }

        NetworkManager.getInstance().getYoutubeVideosList(object : NetworkCallback<YoutubeVideosList>() {
            override fun success(result: YoutubeVideosList?) {
                super.success(result)

                // Skipped once the fragment is no longer attached, since requireView and
                // requireContext would throw.
                if(!isAdded){
                    return
                }

                hideProgress()

                // The response items go to the adapter as they are, in the order the response
                // gives.
                var youtubeVideosList: List<Item> = result!!.items

                // The RecyclerView is found through the dataContainer_include view it sits in; the
                // layout manager is set before the adapter.
                requireView().findViewById<View>(R.id.dataContainer_include).findViewById<RecyclerView>(R.id.records_recyclerView).layoutManager = LinearLayoutManager(requireContext())

                requireView().findViewById<View>(R.id.dataContainer_include).findViewById<RecyclerView>(R.id.records_recyclerView).adapter = context?.let {
                    YoutubeVideosAdapter(youtubeVideosList, it)}
            }

            override fun failure(errorMessage: String?, networkError: Boolean) {
                super.failure(errorMessage, networkError)

                // A failed video request leaves the list empty and only removes the progress.
                hideProgress()
            }
        })

        NetworkManager.getInstance().getYoutubeChannelData(object : NetworkCallback<YoutubeChannel>() {
            override fun success(result: YoutubeChannel?) {
                super.success(result)

                if(!isAdded){
                    return
                }

                // Example: a subscriberCount of 1500 shows as 1500, a space, then subscribers_txt;
                // unlike the Twitter counts, no grouping or thousands scaling is applied.
                requireView().findViewById<TextView>(R.id.subscribers_text).text = result!!.items[ZERO_INDEX].statistics.subscriberCount.toString() + SPACE + getString(R.string.subscribers_txt)
            }

            // On failure, the subscribers label keeps its layout text.
            override fun failure(errorMessage: String?, networkError: Boolean) {
                super.failure(errorMessage, networkError)
            }
        })
    }
}
