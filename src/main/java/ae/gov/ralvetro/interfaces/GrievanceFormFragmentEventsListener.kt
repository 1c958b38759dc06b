/*
 * Callback for reporting a successful grievance submission to its host.
 */
package ae.gov.ralvetro.interfaces

interface GrievanceFormFragmentEventsListener {
    fun onGrievanceSubmitSuccess()

}
