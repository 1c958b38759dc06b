/*
 * Single callback that receives a selected Nationality value.
 */
package com.obridex.municipality.listeners;

import com.obridex.municipality.models.Nationality;

public interface NationalitySelectListener {
    void onCountrySelect(Nationality country);
}
