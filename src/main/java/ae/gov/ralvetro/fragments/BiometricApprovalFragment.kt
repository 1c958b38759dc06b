/*
 * Shows a greeting for the user and asks them to confirm, using a username and password passed in
 * through newInstance as fragment arguments. When attached, the fragment takes the host activity
 * as its event listener if the activity implements BiometricApprovalFragmentEventsListener.
 * Tapping OK hands the username and password to UserCredentialsManager and then notifies the
 * listener, while the close button only notifies the listener. newInstance must be used to create
 * the fragment so that the click handler finds its arguments.
 */
package ae.gov.ralvetro.fragments

import ae.gov.ralvetro.interfaces.BiometricApprovalFragmentEventsListener
import ae.gov.ralvetro.managers.UserCredentialsManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.obridex.municipality.R
import com.obridex.municipality.fragments.BaseFragment

class BiometricApprovalFragment : BaseFragment() {
    private var listener: BiometricApprovalFragmentEventsListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        //add listener
        if (context is BiometricApprovalFragmentEventsListener) {
            // Stays null when the host activity does not implement the interface, so OK then only
            // saves the credentials and Close does nothing.
            this.listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        //inflate the fragment view
        return inflater.inflate(R.layout.fragment_biometric_approval, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //set the welcome text
        if (arguments != null && arguments!!.containsKey(USERNAME)) {
            // The greeting is replaced only when the username key exists; otherwise the text from
            // the layout stays.
            requireView().findViewById<TextView>(R.id.welcome_textView).text = getString(R.string.welcome_user_msg, arguments!!.getString(USERNAME))
        }

        requireView().findViewById<TextView>(R.id.ok_textView).setOnClickListener {
            val userCredentialsManager = UserCredentialsManager()
            // Reads both values back from the bundle built in newInstance; arguments!! throws if
            // the fragment was created without arguments, and either value is null if null was
            // passed to newInstance.
            userCredentialsManager.setUserCredentials(arguments!!.getString(USERNAME), arguments!!.getString(PASSWORD), context)

            if (listener != null) {
                // Runs only after the credentials have been handed to the manager, so the host
                // reacts once they are saved.
                listener!!.onBiometricApprovalEnableClicked()
            }
        }


        requireView().findViewById< ImageButton>(R.id.close_button).setOnClickListener(){
            if (listener != null) {
                listener!!.onBiometricApprovalCloseClicked()
            }
        }
    }

    companion object {

        /**
         * Bundle keys written by newInstance and read in onViewCreated.
         */
        private const val USERNAME = "username"
        private const val PASSWORD = "password"

        fun newInstance(username: String?, password: String?): BiometricApprovalFragment {
            //create new fragment instance
            val fragment = BiometricApprovalFragment()

            //add arguments
            val args = Bundle()
            args.putString(USERNAME, username)
            args.putString(PASSWORD, password)
            fragment.arguments = args

            //return fragment instance
            return fragment
        }
    }
}
