/*
 * Lists tenancy contracts, one row per Datum, showing the passport number, the national number,
 * and the contract start and end dates. Each date string is parsed with
 * StandardUtil.standardDateFormat. It is then re-rendered with a "dd MMMM yyyy" formatter obtained
 * for the adapter's context, which gives a two-digit day, the full month name and a four-digit
 * year.
 */
package com.obridex.municipality.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obridex.municipality.R
import com.obridex.municipality.models.tenancy.Datum
import com.obridex.municipality.utils.StandardUtil

class TenancyContractAdapter(private val tenancyContracts: List<Datum>,
                             private val context: Context) :
        BaseAdapter<TenancyContractAdapter.TenancyContractViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TenancyContractAdapter.TenancyContractViewHolder {
        return TenancyContractAdapter.TenancyContractViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_tenancy_contract, parent, false))
    }

    override fun onBindViewHolder(holder: TenancyContractAdapter.TenancyContractViewHolder, position: Int) {
        holder.passportNoTV.text = tenancyContracts[position].passporTNO
        holder.uniqueIdTV.text = tenancyContracts[position].nationaLNO
        // These raw date strings are shown only briefly, because the formatted dates below
        // overwrite both fields in the same bind.
        holder.endDateTV.text = tenancyContracts[position].conTENDDATE
        holder.startDateTV.text = tenancyContracts[position].conTSTARTDATE

        // No ParseException is caught here, so a date the standard format cannot read propagates
        // out of onBindViewHolder.
        val endDate = StandardUtil.standardDateFormat.parse(tenancyContracts[position].conTENDDATE)

        // A formatter is requested from getCustomDateFormat for each date, using the adapter's
        // context rather than the parent's.
        holder.endDateTV.text = StandardUtil.getCustomDateFormat("dd MMMM yyyy", context).
                format(endDate!!)

        val startDate = StandardUtil.standardDateFormat.parse(tenancyContracts[position].conTSTARTDATE)

        holder.startDateTV.text = StandardUtil.getCustomDateFormat("dd MMMM yyyy", context).
                format(startDate!!)
    }

    override fun getItemCount(): Int {
        return tenancyContracts.size
    }

    /**
     * Looks up the row's views once per holder so each bind only sets text.
     */
    class TenancyContractViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val receiptNoTV = itemView.findViewById<TextView>(R.id.receiptNo_txt)
        val passportNoTV = itemView.findViewById<TextView>(R.id.passportNo_txt)
        val uniqueIdTV = itemView.findViewById<TextView>(R.id.uniqueID_txt)
        val endDateTV = itemView.findViewById<TextView>(R.id.endDate_txt)
        val startDateTV = itemView.findViewById<TextView>(R.id.startDate_txt)

    }

}
