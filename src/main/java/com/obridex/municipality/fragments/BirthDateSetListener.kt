/*
 * Writes a picked birth date to the register screen in two forms: display text in the
 * date-of-birth field, and a year-month-day string passed to the fragment's setter.
 */
package com.obridex.municipality.fragments

import android.app.DatePickerDialog
import android.widget.DatePicker

import com.obridex.municipality.R
import com.obridex.municipality.views.CustomTextInputEditText

class BirthDateSetListener(private val clickListener: BirthDateClickListener) :
    DatePickerDialog.OnDateSetListener {
    override fun onDateSet(
        view: DatePicker,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {

        // The dialog's month is zero-based, hence the + 1. For example, month index 2 with day 5
        // shows as "5 ,3, " followed by the year, and nothing is zero-padded.
        clickListener.fragment.requireView()
            .findViewById<CustomTextInputEditText>(R.id.register_date_of_birth_textInputEditText)
            .setText("$dayOfMonth ,${monthOfYear + 1}, $year")

        // Stored as a date-time string with midnight as the time part
        clickListener. fragment.setStrDateOfBirth("$year-${monthOfYear + 1}-$dayOfMonth"+"T00:00:00")
    }
}
