/*
 * Callback for reporting a successful profile update to its host.
 */
package ae.gov.ralvetro.interfaces

interface UpdateProfileFragmentEventsListener {
    fun onUpdateProfileSuccess()

}
