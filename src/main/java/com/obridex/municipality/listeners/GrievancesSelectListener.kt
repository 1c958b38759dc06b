/*
 * Callbacks for choosing an existing grievance or starting a new one.
 */
package com.obridex.municipality.listeners

import com.obridex.municipality.models.Grievance

interface GrievancesSelectListener {
    fun onGrievanceSelected(grievance: Grievance)
    fun onNewGrievanceClicked()
}
