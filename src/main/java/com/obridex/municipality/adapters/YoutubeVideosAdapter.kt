/*
 * Lists YouTube video items as rows showing the snippet title, a sentence describing how long ago
 * the video was published, and the high-resolution thumbnail. The publish timestamp is parsed as
 * UTC into a Date. Its millisecond time goes to StandardUtil.getElapsedTimeSentence, which turns
 * it into the displayed text.
 */
package com.obridex.municipality.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obridex.municipality.R
import com.obridex.municipality.models.youtube.videos.Item
import com.obridex.municipality.utils.ImageUtils
import com.obridex.municipality.utils.LogUtils
import com.obridex.municipality.utils.StandardUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class YoutubeVideosAdapter(private val youtubePostsList: List<Item>, private val context: Context) :
        BaseAdapter<YoutubeVideosAdapter.VideoViewHolder>() {

    /**
     * Quotes around T and Z make them literal, so the formatter is set to UTC to read the
     * timestamp as the UTC time it is.
     */
    private val YOUTUBE_TIME_PATTERN_OBTAINED = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return VideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_youtube_post, parent, false))
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        holder.postText.text = youtubePostsList[position].snippet.title
        try {
            // A fresh SimpleDateFormat is built on each bind, so no formatter instance is shared
            // between calls.
            val format = SimpleDateFormat(YOUTUBE_TIME_PATTERN_OBTAINED, Locale.ENGLISH)
            format.timeZone = TimeZone.getTimeZone("UTC")
            // publishedAt must match the pattern exactly, including the literal T and Z. The
            // resulting Date's time, in milliseconds since the epoch, is passed along with the
            // item view's context.
            val date = format.parse(youtubePostsList[position].snippet.publishedAt)
            holder.createdAtText.text = StandardUtil.getElapsedTimeSentence(date.time, holder.itemView.context)
        } catch (e: ParseException) {
            // On a parse failure the stack trace is only logged, and createdAtText is left as it
            // was.
            LogUtils.log(Log.getStackTraceString(e))
        }
        // The thumbnail is loaded after the try block, so it loads whether or not the date parsed.
        ImageUtils.loadImage(youtubePostsList[position].snippet.thumbnails.high.url, holder.postImageIV)
    }

    override fun getItemCount(): Int {
        return youtubePostsList.size
    }

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val postText: TextView = itemView.findViewById(R.id.post_text)
        val createdAtText: TextView = itemView.findViewById(R.id.created_at_text)
        val postImageIV: ImageView = itemView.findViewById(R.id.post_image)
    }
}
