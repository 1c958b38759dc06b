/*
 * Binds each Grievance to a row_grievance view for a RecyclerView. onCreateViewHolder inflates the
 * row, and the holder looks up its four text views once. onBindViewHolder then fills those views
 * from the grievance at the given position and sets a click that hands that grievance to the
 * GrievancesSelectListener. The status text follows the Arabic setting of the row's own context,
 * while its colour depends only on the non-Arabic status. The holder keeps the status view's
 * original colours so that a reused row can be reset.
 */
package com.obridex.municipality.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obridex.municipality.R
import com.obridex.municipality.listeners.GrievancesSelectListener
import com.obridex.municipality.models.Grievance
import com.obridex.municipality.utils.LanguageUtils
import com.obridex.municipality.utils.StandardUtil

class GrievanceAdapter(
    grievances: List<Grievance>,
    private val context: Context,
    private val grievancesSelectListener: GrievancesSelectListener
) : BaseAdapter<GrievanceAdapter.GrievanceViewHolder?>() {
    /**
     * Held as nullable but only ever set from the non-null constructor argument, which the !!
     * calls in binding and counting rely on.
     */
    private var grievances: List<Grievance>? = grievances

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GrievanceViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.row_grievance, parent, false)
        return GrievanceViewHolder(view)
    }

    override fun onBindViewHolder(holder: GrievanceViewHolder, position: Int) {
        holder.titleTV.text = grievances?.get(position)!!.title
        holder.complaintNumberTV.text = grievances?.get(position)!!.complaintNo

        if (LanguageUtils.isArabic(holder.itemView.context)) {
            holder.statusTV.text = grievances?.get(position)!!.statusAr
        } else {
            holder.statusTV.text = grievances?.get(position)!!.status
        }

        holder.dateTV.text =
            StandardUtil.getFormatedDate(
                grievances?.get(position)!!.submittedDate,
                holder.itemView.context
            )

        // setOnClickListener replaces the listener a reused row had from its previous bind, so a
        // click reports the grievance at the position bound here, not an older one.
        holder.itemView.setOnClickListener {
            if (grievancesSelectListener != null) {
                grievancesSelectListener.onGrievanceSelected(grievances?.get(position)!!);
            }
        }

        // The colour check always compares the non-Arabic status field, so it holds in both
        // languages. The match is exact and case-sensitive: only "SUBMITTED" turns green; other
        // statuses get the row's own colour back, as rows are reused.
        if (grievances?.get(position)!!.status.equals("SUBMITTED")) {
            holder.statusTV.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.green
                )
            )
        } else {
            holder.statusTV.setTextColor(holder.statusColors)
        }
    }

    override fun getItemCount(): Int {
        return grievances!!.size
    }


    class GrievanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTV: TextView = itemView.findViewById(R.id.title_textView)
        val statusTV: TextView = itemView.findViewById(R.id.status_textView)
        /**
         * Read right after lookup, before any bind changes the colour, so it holds the layout's
         * own status colours, which onBindViewHolder restores for rows that are not SUBMITTED.
         */
        val statusColors: ColorStateList = statusTV.textColors
        val complaintNumberTV: TextView = itemView.findViewById(R.id.complaintNumber_textView)
        val dateTV: TextView = itemView.findViewById(R.id.date_textView)
    }
}
