/*
 * Opens a date picker set to today's date when the expiry date field is clicked. The chosen date
 * goes to an ExpiryDateSetListener, which reaches the register screen through this listener's
 * fragment.
 */
package com.obridex.municipality.fragments

import android.app.DatePickerDialog
import android.view.View

import java.util.Calendar

class ExpiryDateClickListener(val fragment: RegisterFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val c = Calendar.getInstance()
        val year = c[Calendar.YEAR]
        // Calendar months are zero-based, so January is 0 here and in the dialog.
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]
        DatePickerDialog(
            fragment.requireActivity(),
            ExpiryDateSetListener(this),
            year,
            month,
            day
        ).show()

    }
}
