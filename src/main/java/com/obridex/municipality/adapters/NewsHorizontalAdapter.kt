/*
 * Shows a RealmList of News as row_news rows in a RecyclerView, binding each item's title, short
 * text, date and image by position. The list is read through the constructor reference, so its
 * size and contents at bind time decide what appears. NewsViewHolder finds the four row views once
 * when it is created, and onBindViewHolder refills them each time the holder is reused.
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
import io.realm.RealmList

class NewsHorizontalAdapter(
    private val newsList: RealmList<News>,
    private val newsListClickListener: NewsListClickListener
) : RecyclerView.Adapter<NewsHorizontalAdapter.NewsViewHolder>() {
    private var newsItemCallback: NewsItemCallback? = null
    private var parent: ViewGroup? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        this.parent = parent
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_news, parent, false)
        return NewsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return newsList.size
    }

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        val news = newsList[position]
        holder.newsTitleTV.text = news?.title
        holder.newsDescriptionTV.text = news?.shortNews
        holder.newsDateTV.text = news?.createdDate
        // Only items with an imageUrl load an image, with the url appended to a fixed base
        // address; for other items newsIV is left as it is.
        if (news?.imageUrl != null) {
            ImageUtils.loadImage(
                "https://api.example/ApiTest" + news?.imageUrl!!,
                holder.newsIV
            )
        }
        holder.itemView.setOnClickListener {
        }
    }

    /**
     * Returns the News at a list index, using the same lookup that binding uses.
     */
    fun getItem(position: Int): News? {
        return newsList[position]
    }

    fun setCallbackListener(callback: NewsItemCallback) {
        newsItemCallback = callback
    }

    interface NewsItemCallback {
        fun onNewsItemClick(position: Int)
    }

    class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val newsTitleTV : TextView
        val newsDescriptionTV : TextView
        val newsDateTV : TextView
        val newsIV : ImageView

        init {
            // Each view is found once here so that binding does not search the row's view tree
            // again.
            newsTitleTV = itemView.findViewById(R.id.newsTitle_text)
            newsDescriptionTV = itemView.findViewById(R.id.newsDescription_text)
            newsDateTV = itemView.findViewById(R.id.newsDate_text)
            newsIV = itemView.findViewById(R.id.news_image)
        }
    }
}
