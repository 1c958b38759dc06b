/*
 * Callback a host implements to handle the biometric approval screen's close and enable actions.
 */
package ae.gov.ralvetro.interfaces

interface BiometricApprovalFragmentEventsListener {
    fun onBiometricApprovalCloseClicked()
    fun onBiometricApprovalEnableClicked()
}
