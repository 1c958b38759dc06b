/*
 * Binds Twitter SDK Tweet objects into rows that show the retweet count, like count and text. When
 * a tweet carries media, the row also shows the first media image; otherwise the image view is
 * removed from the layout.
 */
package com.obridex.municipality.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obridex.municipality.R
import com.obridex.municipality.utils.ImageUtils
import com.twitter.sdk.android.core.models.Tweet

class TweetsAdapter(private val tweets: List<Tweet>, private val context: Context) :
        BaseAdapter<TweetsAdapter.TweetsViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TweetsViewHolder {
        return TweetsViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_tweet, parent, false))
    }

    override fun onBindViewHolder(holder: TweetsViewHolder, position: Int) {
        holder.retweetsTV.text = tweets[position].retweetCount.toString()
        // favoriteCount is converted with toInt before becoming text, so it shows as a whole
        // number.
        holder.likesTV.text = tweets[position].favoriteCount.toInt().toString()
        holder.postsTV.text = tweets[position].text
        // Visibility is set in both branches because rows are recycled. Without the GONE branch, a
        // tweet without media could still show an earlier row's image.
        if (tweets[position].entities.media.size > 0) {
            holder.postImageIV.visibility = View.VISIBLE
            // Only the first media entry's https URL is loaded; any further entries are ignored.
            ImageUtils.loadImage(tweets[position].entities.media[0].mediaUrlHttps,
                    holder.postImageIV)
        } else {
            holder.postImageIV.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return tweets.size
    }

    class TweetsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val retweetsTV = itemView.findViewById<TextView>(R.id.retweets_text)
        val likesTV = itemView.findViewById<TextView>(R.id.likes_text)
        val postsTV = itemView.findViewById<TextView>(R.id.post_text)
        val postImageIV = itemView.findViewById<ImageView>(R.id.post_image)
    }
}
