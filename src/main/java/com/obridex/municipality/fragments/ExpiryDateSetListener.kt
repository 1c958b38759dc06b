/*
 * Writes a picked Emirates ID expiry date to the register screen in two forms: display text in the
 * expiry field, and a year-month-day string passed to the fragment's setter.
 */
package com.obridex.municipality.fragments

import android.app.DatePickerDialog
import android.widget.DatePicker

import com.obridex.municipality.R
import com.obridex.municipality.views.CustomTextInputEditText

class ExpiryDateSetListener(private val clickListener: ExpiryDateClickListener) :
    DatePickerDialog.OnDateSetListener {
    override fun onDateSet(
        view: DatePicker,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        // The dialog's month is zero-based, hence the + 1. For example, month index 11 with day 1
        // shows as "1 ,12, " followed by the year, and nothing is zero-padded.
        clickListener.fragment.requireView()
            .findViewById<CustomTextInputEditText>(R.id.register_emirates_id_expiry_date_textInputEditText)
            .setText("$dayOfMonth ,${monthOfYear + 1}, $year")

        // Stored as a date-time string with midnight as the time part
         clickListener.fragment.setStrEmiratesIDExpiryDate("$year-${monthOfYear + 1}-$dayOfMonth"+"T00:00:00")
    }
}
