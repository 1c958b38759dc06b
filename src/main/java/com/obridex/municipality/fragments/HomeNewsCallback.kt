/*
 * Handles the reply to the news request started by HomeFragment.getNewsData. On success it parses
 * the raw body into a NewsList, reverses it, stores it through NewsManager and binds it to the
 * fragment's horizontal news_recyclerView, where a tap opens NewsDetailFragment. The fragment
 * passed to the constructor is its only state, used to check that it is still added and to reach
 * its view and activity. Failures go to the base NetworkCallback with nothing more done here.
 */
package com.obridex.municipality.fragments

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.appcompat.app.AppCompatActivity

import com.eldetec.uae.moid.manager.NewsManager
import com.google.gson.Gson
import com.obridex.municipality.R
import com.obridex.municipality.adapters.NewsAdapter
import com.obridex.municipality.listeners.NewsListClickListener
import com.obridex.municipality.models.NewsList
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.FragmentUtils
import com.obridex.municipality.utils.LogUtils

import ae.gov.ralvetro.fragments.news.NewsDetailFragment

import org.json.JSONObject

class HomeNewsCallback(private val homeFragment: HomeFragment) :
    NetworkCallback<okhttp3.ResponseBody>() {
    override fun success(responseBody: okhttp3.ResponseBody?) {
        super.success(responseBody)
        // The reply can arrive after the fragment has been removed. Returning here keeps
        // requireView below from being reached, and also means this reply is neither stored nor
        // shown.
        if(!homeFragment.isAdded){
            return
        }
        // The body is read once as text and spliced in unparsed under a "News" key, so it must
        // itself be valid JSON for Gson to map it to NewsList. For example, a body [{...},{...}]
        // becomes {"News":[{...},{...}]}.
        val result = JSONObject("""{"News":${responseBody?.string()}}""")
        val newsObject =
            Gson().fromJson(result.toString(), NewsList::class.java)
        // The list is reversed in place before both the database write and the adapter, so both
        // get the same order: items [a, b, c] are stored and shown as [c, b, a].
        newsObject.newsList!!.reverse()
        LogUtils.log("news_response", result.toString())
        NewsManager.addNewsListToDb(newsObject.newsList!!)
        val adapter = NewsAdapter(
            newsObject.newsList!!,
            object : NewsListClickListener {
                override fun onNewsClicked(id: String) {
                    val newsDetailFragment = NewsDetailFragment.newInstance(id)
                    // The activity and view are read from homeFragment at tap time, not when the
                    // reply arrived.
                    FragmentUtils.addFragmentToContainer(
                        true,
                        homeFragment.activity as AppCompatActivity,
                        R.id.main_container,
                        newsDetailFragment,
                        newsDetailFragment.javaClass.name,
                        FragmentUtils.ANIMATION.SLIDE,
                        homeFragment.view
                    )
                }
            },
            10
        )
        homeFragment.requireView().findViewById<RecyclerView>(R.id.news_recyclerView).adapter =
            adapter
        // The layout manager is horizontal and not reversed, so the first item of the reversed
        // list appears at the start of the row.
        homeFragment.requireView().findViewById<RecyclerView>(R.id.news_recyclerView)
            .layoutManager = LinearLayoutManager(
            homeFragment.context,
            RecyclerView.HORIZONTAL, false
        )

    }

    override fun failure(errorMessage: String?, networkError: Boolean) {
        super.failure(errorMessage, networkError)
    }

}
