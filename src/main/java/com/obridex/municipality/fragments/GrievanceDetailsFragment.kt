/*
 * Shows one grievance, fetched by the ID stored in its arguments, and lets the user add a comment
 * to it. Once the view exists, a details request starts and the submit listener is wired. Each
 * successful comment submission runs the details request again, which refills the fields and
 * rebuilds the comment list. The latest response is kept in the grievance field, which the
 * comment-input check reads right after display. Attachments are opened by decoding their Base64
 * content into the app's external files folder.
 */
package com.obridex.municipality.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obridex.municipality.R
import com.obridex.municipality.adapters.GrievancesCommentsAdapter
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.CommonResponse
import com.obridex.municipality.models.Grievance
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.DeviceUtils
import com.obridex.municipality.utils.FileUtils
import com.obridex.municipality.utils.LanguageUtils
import com.obridex.municipality.utils.LogUtils
import com.obridex.municipality.utils.StandardUtil
import com.obridex.municipality.views.CustomTextInputEditText
import java.io.File
import java.io.FileOutputStream

class GrievanceDetailsFragment : BaseFragment() {

    /**
     * Latest details response, null until the first successful load;
     * handleDisplayOfCommentContainer dereferences it with !!, so it must be assigned before that
     * call.
     */
    var grievance: Grievance? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.grievanceDetails_txt)
        showToolbar = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_grievance_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The submit handler takes the grievance's ID from the arguments, so a comment can be sent
        // before this request has answered.
        getGrievanceDetails()
        initViews()
    }

    private fun initViews() {
        // Each tap builds a fresh request from the current input text; the shown code sends it
        // even when the text is empty.
        requireView().findViewById<TextView>(R.id.submit_textView).setOnClickListener {
            if (isAdded) {
                DeviceUtils.hideKeyboard(requireActivity())
            }
            showProgress()
            val map = HashMap<String, String>()
            map["Comment"] =
                requireView().findViewById<CustomTextInputEditText>(R.id.comment_editText).getText().toString()
            // Throws if the fragment was created without arguments or without the ONLINE_ID key,
            // which is why newInstance is the intended constructor.
            map["OnlineID"] = arguments!!.getString(ONLINE_ID)!!
            NetworkManager.getInstance()
                .submitNewComment(object : NetworkCallback<CommonResponse>() {
                    override fun success(response: CommonResponse?) {
                        super.success(response)
                        hideProgress()
                        // Reloading the details is how the new comment becomes visible, because
                        // displayGrievance installs a new adapter with the refreshed comment list.
                        getGrievanceDetails()
                    }

                    override fun failure(errorMsg: String?, networkFailure: Boolean) {
                        super.failure(errorMsg, networkFailure)
                        // Only the progress indicator is cleared here, so the typed comment stays
                        // in the field for another try.
                        hideProgress()
                    }
                }, context!!, map)
        }
    }


    private fun getGrievanceDetails() {
        showProgress()
        if (context == null) return
        // The request is keyed by the same ONLINE_ID argument as the comment submission.
        NetworkManager.getInstance()
            .getGrievanceDetails(object : NetworkCallback<Grievance>() {
                override fun success(response: Grievance?) {
                    super.success(response)
                    grievance = response
                    // The field is updated even when the fragment is detached, but the views are
                    // left alone because requireView would throw without a view.
                    if (!isAdded) return
                    // displayGrievance uses !! on its argument, so a null response throws here. It
                    // runs first, so the opening click listener set below on attachment_textView
                    // replaces its own.
                    displayGrievance(response)
                    // hasFile is compared to true, so a null flag counts as no file.
                    if (response != null && response.hasFile == true) {
                        requireView().findViewById<TextView>(R.id.attachment_textView)
                            .setText(response.getFileDetails()!!.fileName)
                        // Decodes the attachment into the app's external files folder and opens it
                        requireView().findViewById<TextView>(R.id.attachment_textView)
                            .setOnClickListener {
                                val data: ByteArray = Base64.decode(
                                    response.getFileDetails()!!.fileContent as String, Base64.DEFAULT
                                )
                                // App-specific external storage, with a trailing slash so the file
                                // name can be appended directly.
                                val basePath: String =
                                    context!!.getExternalFilesDir(null)?.getAbsolutePath() + "/"
                                val filePath: String =
                                    basePath + response.getFileDetails()!!
                                        .fileName
                                val destinationFile: File = File(filePath)
                                // The file is written only when its resolved path lies inside the
                                // base folder. For example, a name of "../x" resolves to the
                                // parent folder and fails the prefix test, so the tap does
                                // nothing. Appending the separator also rejects a name that
                                // resolves to the folder itself.
                                if (!destinationFile.canonicalPath.startsWith(
                                        File(basePath).canonicalPath + File.separator
                                    )
                                ) {
                                    return@setOnClickListener
                                }
                                // Any existing file with the same name is overwritten.
                                val outStream: FileOutputStream =
                                    FileOutputStream(destinationFile)
                                outStream.write(data)
                                outStream.flush()
                                outStream.close()
                                // If no installed app handles the MIME type, the exception is
                                // caught and the tap ends with no message.
                                try {
                                    val intent: Intent = Intent(Intent.ACTION_VIEW)
                                    intent.setDataAndType(
                                        Uri.fromFile(destinationFile),
                                        response.getFileDetails()!!.mimeType
                                    )
                                    startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                }
                            }
                    }
                    // Runs after grievance has been assigned above, so its !! holds whenever the
                    // response was non-null.
                    handleDisplayOfCommentContainer()
                    hideProgress()
                }

                override fun failure(errorMsg: String?, networkFailure: Boolean) {
                    super.failure(errorMsg, networkFailure)
                    if (!isAdded) return
                    // A null message is logged as the text "null" because of toString.
                    LogUtils.log(errorMsg.toString())
                    hideProgress()
                }
            }, context!!, arguments!!.getString(ONLINE_ID)!!)
    }

    private fun handleDisplayOfCommentContainer() {
        // The check uses the untranslated status, so it behaves the same in Arabic. For the
        // "Submitted" status, the input and the submit button are disabled. Other statuses leave
        // them as they are, which is enabled unless the layout or an earlier load disabled them.
        if (grievance!!.status.equals("Submitted")) {
            requireView().findViewById<CustomTextInputEditText>(R.id.comment_editText)
                .setEnabled(false)
            requireView().findViewById<TextView>(R.id.submit_textView).setEnabled(false)
        }
    }

    /**
     * Fills every field from the given grievance. The grievance, its comments and the context are
     * all required to be non-null.
     */
    private fun displayGrievance(grievance: Grievance?) {
        requireView().findViewById<TextView>(R.id.title_textView).setText(grievance!!.title)
        requireView().findViewById<TextView>(R.id.date_textView).setText(
            StandardUtil.getFormatedDate(grievance.submittedDate, context!!)
        )
        requireView().findViewById<TextView>(R.id.details_textView).setText(grievance.details)
        requireView().findViewById<TextView>(R.id.complaintNumber_textView)
            .setText(grievance.complaintNo)
        // The status label follows the app language, while the other text fields show the values
        // as received.
        requireView().findViewById<TextView>(R.id.status_textView).setText(
            if (LanguageUtils.isArabic(
                    context
                )
            ) grievance.statusAr else grievance.status
        )
        // Without file details the attachment container's visibility is left unchanged. When
        // getGrievanceDetails also handles the file, its own listener replaces this one.
        if (grievance.getFileDetails() != null) {
            requireView().findViewById<LinearLayout>(R.id.attachmentContainer_linearLayout)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.attachment_textView)
                .setText(grievance.getFileDetails()!!.fileName)
            requireView().findViewById<TextView>(R.id.attachment_textView).setOnClickListener {
                FileUtils.saveFile(
                    context,
                    grievance.getFileDetails()!!.fileContent
                )
            }
        }

        // The layout manager and adapter are set again on every reload rather than updating the
        // existing adapter.
        requireView().findViewById<RecyclerView>(R.id.grievancesList_recyclerView).setLayoutManager(
            LinearLayoutManager(
                context!!,
                RecyclerView.VERTICAL,
                false
            )
        )
        requireView().findViewById<RecyclerView>(R.id.grievancesList_recyclerView).setAdapter(
            GrievancesCommentsAdapter(
                grievance.comments!!, context!!
            )
        )
    }

    companion object {

        /**
         * Argument key shared by newInstance and getGrievanceDetails.
         */
        val ONLINE_ID = "ONLINE_ID"

        /**
         * Use this to create the fragment, because getGrievanceDetails requires the ONLINE_ID argument
         * and fails without it.
         */
        fun newInstance(id: String) =
            GrievanceDetailsFragment().apply {
                // The ID is stored as a fragment argument, so it stays available to the details
                // request and the submit handler for the fragment's whole lifetime.
                arguments = Bundle().apply {
                    putString(ONLINE_ID, id)
                }
            }
    }

}
