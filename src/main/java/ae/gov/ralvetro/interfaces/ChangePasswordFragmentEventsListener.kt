/*
 * Callback for reporting a completed password change to its host.
 */
package ae.gov.ralvetro.interfaces

interface ChangePasswordFragmentEventsListener {
    fun onChangePasswordSuccess()
}
