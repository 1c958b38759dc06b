/*
 * Callback a host implements to start a profile update, receiving the area, emirate and marital
 * status lists, any of which may be null.
 */
package ae.gov.ralvetro.interfaces

import com.obridex.municipality.models.Emirate
import com.obridex.municipality.models.userDetailsAndPersonalDetails.Area
import com.obridex.municipality.models.userDetailsAndPersonalDetails.MaritalStatus

interface ProfileFragmentEventsListener {
    fun onUpdateProfileClicked(areas: List<Area>?, emirates: List<Emirate>?, maritialStatuses: List<MaritalStatus>?)
}
