/*
 * Opens a date picker set to today's date when the birth date field is clicked. The chosen date
 * goes to a BirthDateSetListener, which reaches the register screen through this listener's
 * fragment.
 */
package com.obridex.municipality.fragments

import android.app.DatePickerDialog
import android.view.View

import java.util.Calendar

class BirthDateClickListener(val fragment: RegisterFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val c = Calendar.getInstance()
        val year = c[Calendar.YEAR]
        // Calendar months are zero-based, so January is 0 here and in the dialog.
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]
        DatePickerDialog(
            fragment.requireActivity(),
            BirthDateSetListener(this),
            year,
            month,
            day
        ).show()
    }
}
