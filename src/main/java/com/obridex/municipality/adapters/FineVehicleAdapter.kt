/*
 * Lists fines, one row per FineVehicleData, showing ticket number, amount, description, location
 * and date. Binding chooses the description text by the app language through LanguageUtils. It
 * then reformats the stored date string from StandardUtil's standard format into a day, full month
 * name and year. Data and layout flow one way, from the list into freshly inflated
 * row_fine_vehicle views.
 */
package com.obridex.municipality.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obridex.municipality.R
import com.obridex.municipality.models.fine.FineVehicleData
import com.obridex.municipality.utils.LanguageUtils
import com.obridex.municipality.utils.StandardUtil

/**
 * The list is only read by index here, so the row count is fixed by whatever list the caller
 * passes in.
 */
class FineVehicleAdapter(private val fines: List<FineVehicleData>, private val context: Context) : BaseAdapter<FineVehicleAdapter.FineViewHolder>() {

    class FineViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val ticketNoTV: TextView = itemView.findViewById(R.id.ticketNo_textView)
        val ticketDateTV: TextView = itemView.findViewById(R.id.ticketDate_textView)
        val ticketAmountTV: TextView = itemView.findViewById(R.id.ticketAmount_textView)
        val descriptionTV: TextView = itemView.findViewById(R.id.description_textView)
        val locationTV: TextView = itemView.findViewById(R.id.location_textView)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FineViewHolder {
        return FineViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_fine_vehicle, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: FineViewHolder, position: Int) {
        // The number and amount go through plain toString, with no currency or digit formatting.
        holder.ticketNoTV.text = fines[position].ticketNumber.toString()
        holder.ticketAmountTV.text = fines[position].ticketAmount.toString()
        // English description when available, Arabic otherwise
        val description = if (!LanguageUtils.isArabic(holder.itemView.context)) {
            if (!TextUtils.isEmpty(fines[position].description)) {
                fines[position].description!!
            } else {
                fines[position].descriptionAr!!
            }
        } else {
            fines[position].descriptionAr!!
        }
        holder.descriptionTV.text = description
        holder.locationTV.text = fines[position].ticketLocation
        // The stored date text must match StandardUtil.standardDateFormat. The parsed value is
        // then written with dd MMMM yyyy, giving a two-digit day, the full month name and a
        // four-digit year. The month name is formatted through a helper that takes the context.
        val unFormattedDate = StandardUtil.standardDateFormat
            .parse(fines[position].ticketDate)
        val formattedDate = StandardUtil
            .getCustomDateFormat("dd MMMM yyyy", context).format(unFormattedDate!!)
        holder.ticketDateTV.text = formattedDate
    }

    override fun getItemCount(): Int {
        return fines.size
    }
}
