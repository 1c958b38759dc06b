/*
 * Callback for reporting registration success and nationality clicks to a host.
 */
package ae.gov.ralvetro.interfaces

interface RegisterFragmentEventsListener {
    fun onRegistrationSuccess()
    fun onNationalityClicked()
}
