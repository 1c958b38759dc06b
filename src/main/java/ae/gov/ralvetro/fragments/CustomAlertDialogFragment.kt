/*
 * Shows a full-screen alert with a title, a message and either a yes/no button pair or, for
 * errors, a single OK button, all configured from the arguments built by newInstance.
 * onViewCreated copies the argument strings into the text views. When IS_ERROR is set, it swaps
 * which button row is visible and tints the title and the close icon maroon. Every button pops the
 * back stack through FragmentUtils while the fragment is added. The positive, negative and close
 * buttons first report to a listener that callers attach with setClickListener, which has to run
 * before the click for the listener to be called. The OK button reports nothing.
 */
package ae.gov.ralvetro.fragments

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.obridex.municipality.R
import com.obridex.municipality.fragments.BaseFragment
import com.obridex.municipality.listeners.CustomAlertDialogFragmentListener
import com.obridex.municipality.utils.FragmentUtils

class CustomAlertDialogFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //inflate the fragment view
        return inflater.inflate(R.layout.fragment_custom_alert_dialog, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments, every view keeps the text and visibility defined in the layout.
        arguments?.let { args ->

            //set the positive button text
            requireView().findViewById<TextView>(R.id.positive_textView).text = args.getString(POSITIVE_TEXT)

            //set negative text
            requireView().findViewById<TextView>(R.id.negative_textView).text = args.getString(NEGATIVE_TEXT)

            //set the title text
            requireView().findViewById<TextView>(R.id.title_textView).text = args.getString(TITLE)

            //set the message text
            requireView().findViewById<TextView>(R.id.message_textView).text = args.getString(MESSAGE)

            //check if it is an error
            if (args.getBoolean(IS_ERROR)) {

                //show the ok button layout
                requireView().findViewById<LinearLayout>(R.id.okContainer_linearLayout).visibility = View.VISIBLE

                //hide the positive & negative button
                requireView().findViewById<LinearLayout>(R.id.yesNoContainer_linearLayout).visibility = View.GONE

                //set the title color to maroon
                requireView().findViewById<TextView>(R.id.title_textView).setTextColor(ContextCompat.getColor(context!!, R.color.maroon))

                //change the tintcolor of the close button icon
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // imageTintList needs API 21 (Lollipop), so on older devices the close icon
                    // keeps its own color.
                    requireView().findViewById<ImageButton>(R.id.close_imageButton).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context!!, R.color.maroon))
                }
            }
        }

        requireView().findViewById<TextView>(R.id.ok_textView).setOnClickListener {
            // isAdded guards against a tap arriving after the fragment was detached, when activity
            // is null and the cast to AppCompatActivity would throw.
            if (isAdded) {
                FragmentUtils.popBackStack(activity as AppCompatActivity)
            }
        }

        requireView().findViewById<TextView>(R.id.positive_textView).setOnClickListener(){
            // isInitialized is needed because reading a lateinit property before setClickListener
            // has assigned it throws UninitializedPropertyAccessException.
            if (this::customAlertDialogFragmentListener.isInitialized) {

                //tell the implementer that positive button is clicked
                customAlertDialogFragmentListener?.onPositiveButtonClicked()
            }

            // The listener is called before the pop, so it runs while this fragment is still on
            // the back stack.
            if (isAdded) {
                FragmentUtils.popBackStack(activity as AppCompatActivity)
            }
        }

        requireView().findViewById<TextView>(R.id.negative_textView).setOnClickListener(){
            if (this::customAlertDialogFragmentListener.isInitialized) {

                //tell the implementer that negative button is clicked
               customAlertDialogFragmentListener?.onNegativeClicked()
            }
            if (isAdded) {
                FragmentUtils.popBackStack(activity as AppCompatActivity)
            }
        }

        requireView().findViewById<ImageButton>(R.id.close_imageButton).setOnClickListener(){
            if (this::customAlertDialogFragmentListener.isInitialized) {

                //tell the implementer that close button is clicked
                customAlertDialogFragmentListener?.onCloseClicked()
            }
            if (isAdded) {
                FragmentUtils.popBackStack(activity as AppCompatActivity)
            }
        }
    }

    /**
     * Has no default value and is assigned only through setClickListener.
     */
    private lateinit var customAlertDialogFragmentListener: CustomAlertDialogFragmentListener

    /**
     * The !! means that passing null throws a NullPointerException instead of clearing the
     * listener.
     */
    fun setClickListener(customAlertDialogFragmentListener: CustomAlertDialogFragmentListener?) {
        this.customAlertDialogFragmentListener = customAlertDialogFragmentListener!!
    }

    companion object {
        /**
         * Bundle keys written by newInstance and read in onViewCreated; they are public vals, not
         * const.
         */
        val TITLE = "TITLE"
        val MESSAGE = "MESSAGE"
        val POSITIVE_TEXT = "POSITIVE_TEXT"
        val NEGATIVE_TEXT = "NEGATIVE_TEXT"
        val IS_ERROR = "IS_ERROR"

        @JvmStatic
        fun newInstance(title: String, message: String, positiveButton: String, negativeButton: String, isError: Boolean) = CustomAlertDialogFragment().apply {
            // The inner apply fills the Bundle. run then makes that Bundle this, so the assignment
            // sets the outer fragment's arguments. The outer apply returns the fragment.
            Bundle().apply {
                putString(TITLE, title)
                putString(MESSAGE, message)
                putString(POSITIVE_TEXT, positiveButton)
                putString(NEGATIVE_TEXT, negativeButton)
                putBoolean(IS_ERROR, isError)

            }.run {
                arguments = this
            }
        }
    }
}
