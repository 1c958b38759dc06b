/*
 * Shows a fixed list of grievance Comment objects in row_grievance_comment rows. Each holder finds
 * its three text views once. Each bind writes the comment text, the commenter's name (Arabic or
 * default, chosen from the row's context) and the formatted comment date. The list is a private
 * val that is never replaced, so the item count is simply its size.
 */
package com.obridex.municipality.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obridex.municipality.R
import com.obridex.municipality.models.grievance.Comment
import com.obridex.municipality.utils.LanguageUtils
import com.obridex.municipality.utils.StandardUtil

class GrievancesCommentsAdapter(
    private val comments: List<Comment>,
    private val context: Context
) : BaseAdapter<GrievancesCommentsAdapter.GrievanceCommentViewHolder?>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GrievanceCommentViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.row_grievance_comment, parent, false)
        return GrievanceCommentViewHolder(view)
    }

    override fun onBindViewHolder(holder: GrievanceCommentViewHolder, position: Int) {
        holder.comment.text = comments[position]!!.comment

        holder.commentBy.text = if (LanguageUtils.isArabic(
                holder.itemView.context
            )
        ) comments[position]!!.commentedByAr else comments[position]!!.commentedBy

        // The date is formatted with the adapter's constructor context, while the name choice
        // above uses the row's context.
        holder.date.text = StandardUtil.getFormatedDate(
            comments[position]!!.commentDate,
            context
        )
    }

    override fun getItemCount(): Int {
        return comments.size
    }

    class GrievanceCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val comment: TextView =
            itemView.findViewById(R.id.comment_textView)
        val commentBy: TextView =
            itemView.findViewById(R.id.commentedBy_textView)
        val date: TextView =
            itemView.findViewById(R.id.commentDate_textView)
    }
}
