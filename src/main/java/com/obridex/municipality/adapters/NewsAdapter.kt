/*
 * Shows News items in row_news rows, with an optional cap on how many appear, and passes a tapped
 * item's ID to the NewsListClickListener. getItemCount returns the smaller of the cap and the list
 * size, which keeps the positions given to onBindViewHolder inside the list. Each bind fills the
 * title, short text and created date, logs the position and, when an imageUrl is present, loads
 * the image through ImageUtils.
 */
package com.obridex.municipality.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obridex.municipality.R
import com.obridex.municipality.listeners.NewsListClickListener
import com.obridex.municipality.models.News
import com.obridex.municipality.utils.ImageUtils
import com.obridex.municipality.utils.LogUtils

class NewsAdapter(
    private val newsList: List<News>,
    private val newsListClickListener: NewsListClickListener,
    private val maximumItems: Int
) : RecyclerView.Adapter<NewsAdapter.NewsViewHolder>() {
    private var newsItemCallback: NewsItemCallback? = null
    private var parent: ViewGroup? = null

    interface NewsItemCallback {
        fun onNewsItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        this.parent = parent
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_news, parent, false)
        return NewsViewHolder(view)
    }

    /**
     * Worked example: with maximumItems 3 and 10 news items the count is 3, and with only 2 items
     * it is 2. A cap of 0 shows nothing.
     */
    override fun getItemCount(): Int {
        // -1 means no limit on the number of items shown
        if (maximumItems == -1) {
            return newsList.size
        } else if (newsList.size < maximumItems) {
            return newsList.size
        } else {
            return maximumItems
        }
    }

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        val news: News? = newsList[position]
        holder.newsTitleTV.text = news?.title
        holder.newsDescriptionTV.text = news?.shortNews
        holder.newsDateTV.text = news?.createdDate

        LogUtils.log("news_index:" + position)

        // A URL beginning with http, which includes https, is loaded as it is. Any other value is
        // treated as a relative path and prefixed with the portal's base address.
        if (news?.imageUrl != null) {
            if (news?.imageUrl!!.startsWith("http")) {
                ImageUtils.loadImage(news?.imageUrl!!, holder.newsIV)
            } else {
                ImageUtils.loadImage("https://portal.example/" + news?.imageUrl!!, holder.newsIV)
            }
        }

        // The ID is read only when the row is clicked, from the news item captured at this bind.
        holder.itemView.setOnClickListener {
            newsListClickListener.onNewsClicked(
                news?.ID!!
            )
        }
    }

    class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val newsTitleTV: TextView = itemView.findViewById(R.id.newsTitle_text)
        val newsDescriptionTV: TextView = itemView.findViewById(R.id.newsDescription_text)
        val newsDateTV: TextView = itemView.findViewById(R.id.newsDate_text)
        val newsIV: ImageView = itemView.findViewById(R.id.news_image)
    }
}
