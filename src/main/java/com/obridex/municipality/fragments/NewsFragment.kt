/*
 * Shows news items taken from the local database in a vertical list and opens a detail screen when
 * one is tapped. onCreate sets BaseFragment's toolbar, bottom-menu and title fields before the
 * view exists. onViewCreated loads the stored items, wraps them in NewsAdapter with a click
 * listener and attaches it. The progress indicator is shown and hidden around that setup.
 */
package com.obridex.municipality.fragments

import ae.gov.ralvetro.fragments.news.NewsDetailFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.eldetec.uae.moid.manager.NewsManager
import com.obridex.municipality.R
import com.obridex.municipality.adapters.NewsAdapter
import com.obridex.municipality.listeners.NewsListClickListener
import com.obridex.municipality.utils.FragmentUtils

class NewsFragment: BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar = true
        showBottomMenu = true
        // getString needs the fragment to be attached to a context, which is already true by
        // onCreate.
        toolbarTitle = getString(R.string.title_news)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout manager is set before the adapter so the list can lay out its rows as soon as
        // they arrive.
        requireView().findViewById<RecyclerView>(R.id.news_list).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        showProgress()
        //show the news stored in the local database
        val newsAdapter = NewsAdapter(NewsManager.getNewsFromDb(), object:
            NewsListClickListener {
            // Only the tapped item's id goes to the detail fragment. The host must be an
            // AppCompatActivity or the cast throws, and the detail fragment's class name serves as
            // its tag in main_container.
            override fun onNewsClicked(id: String) {
                val fragment = NewsDetailFragment.newInstance(id)
                FragmentUtils.addFragmentToContainer(true, activity as AppCompatActivity, R.id.main_container, fragment,
                    fragment.javaClass.name, FragmentUtils.ANIMATION.SLIDE, view)
            }
        }, -1);

        requireView().findViewById<RecyclerView>(R.id.news_list).adapter = newsAdapter
        hideProgress()
    }
}
