/*
 * Collects a grievance title, details, optional device location and at most one attachment, then
 * submits them through NetworkManager as a map of strings. onViewCreated wires the upload, submit
 * and cancel controls; the upload control opens a chooser whose three callbacks check permissions
 * and then start either the file picker or the camera. onActivityResult stores the result in file
 * or cameraImageBase64 and sets the isAttachment, isPDF and isCamera flags, which the submit
 * handler reads to decide how FileDetails is built. The cancel control resets those flags, so a
 * later submit sends no file.
 */
package com.obridex.municipality.fragments

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.obridex.municipality.R
import com.obridex.municipality.listeners.FileTypeSelectBSDFEventsListener
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.managers.PermissionManager
import com.obridex.municipality.models.CommonResponse
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.DeviceUtils
import ae.gov.ralvetro.interfaces.GrievanceFormFragmentEventsListener
import droidninja.filepicker.FilePickerBuilder
import java.io.ByteArrayOutputStream
import java.io.File
import unnamed.FileUtil
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Uses showToolbar, toolbarTitle, showProgress and hideProgress from BaseFragment; all attachment
 * state lives in this instance's fields.
 */
class GrievanceFormFragment : BaseFragment() {

    /**
     * Stays null unless set from outside or by onAttach; with a null listener a successful submit
     * is not reported to anyone.
     */
    var grievanceFormFragmentEventsListener: GrievanceFormFragmentEventsListener? = null

    private val REQUEST_PDF_FILE = 998
    private val REQUEST_IMAGE_FILE = 997
    /**
     * Only this code is passed to startActivityForResult; picker results are told apart by their
     * extras, not by a request code.
     */
    private val REQUEST_CAMERA = 996
    /**
     * Type 0 in checkIfPermissionGranted picks this storage-only set; any other type picks the set
     * that adds CAMERA.
     */
    private val docsRequiredPermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val imageRequiredPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private var strKey: String? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var filePath: String? = null
    private var fileName: String? = null
    private var ext: String? = null
    private var imageData: String? = null
    private var fileUri: Uri? = null
    /**
     * Filled asynchronously after the view is created; stays null without location permission or
     * without a cached fix.
     */
    var gps_loc: Location? = null
    /**
     * Holds the picked document or photo; it is read whole into memory only at submit time.
     */
    var file: File? = null
    private var locationManager: LocationManager? = null
    /**
     * Base64 of the PNG camera bitmap; submit uses it only while isCamera is true.
     */
    var cameraImageBase64: String? = null
    /**
     * isAttachment says a file is attached; among attachments isPDF is checked before isCamera,
     * and neither being set means a picked photo.
     */
    var isCamera: Boolean = false
    var isPDF: Boolean = false
    var isAttachment: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is GrievanceFormFragmentEventsListener) {
            this.grievanceFormFragmentEventsListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.showToolbar = true
        this.toolbarTitle = getString(R.string.newGrievance_txt)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_grievance_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // activity!! and context!! rely on the fragment being attached, which holds during
        // onViewCreated.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity!!)
        // The location is optional; the form stays usable without location permission
        if (ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The listener fires later, so a submit tapped before it runs sends no coordinates;
            // the success value can itself be null when there is no cached fix.
            fusedLocationClient!!.lastLocation.addOnSuccessListener { location -> gps_loc = location }
        }

        view.findViewById<TextView>(R.id.upload_textView).setOnClickListener {
            openPickerChoiceDialog()
        }

        view.findViewById<MaterialButton>(R.id.submit_button).setOnClickListener {
            // Validation checks every field, so the form is sent only when both title and details
            // contain text.
            if (formDataIsValid()) {
                val params = HashMap<String, String>()
                params["Details"] = view.findViewById<TextInputEditText>(R.id.details_textInputEditText).text.toString()
                // With gps_loc null each safe call yields null, and toString turns it into the
                // text null, giving "null,null"; with a fix the value is like "25.2,55.3".
                params["Location"] = gps_loc?.latitude.toString() + "," + gps_loc?.longitude.toString()
                // OnlineID and Profile are sent as a single space rather than left out of the map.
                params["OnlineID"] = " "
                params["Profile"] = " "
                params["Title"] = view.findViewById<TextInputEditText>(R.id.title_textInputEditText).text.toString()

                // FileDetails is a JSON object carried as one string value; the branch is picked
                // by isPDF first, then isCamera, else the picked image.
                if (isAttachment) {
                    if (isPDF) {
                        // The whole PDF is read into memory before encoding, and Base64 grows it
                        // by about a third, so a 3 MB file becomes roughly 4 MB of text.
                        val bytes = DeviceUtils.getBytes(file!!.inputStream())
                        val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
                        // The JSON is built by concatenation, so the Base64 content and the file
                        // name go in unescaped; NO_WRAP keeps line breaks out of the FileContent
                        // string.
                        params["FileDetails"] = "{\"FileContent\":\"" + base64 + "\",\"FileName\":\"" + file!!.name + "\",\"MIMEType\":\"document/pdf\"}"
                    } else if (isCamera) {
                        // The image was already encoded in onActivityResult, so nothing is read
                        // from disk here and the file name is fixed.
                        params["FileDetails"] = "{\"FileContent\":\"" + cameraImageBase64 + "\",\"FileName\":\"Camera Image\",\"MIMEType\":\"image/png\"}"
                    } else {
                        val bytes = DeviceUtils.getBytes(file!!.inputStream())
                        val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
                        // The MIME subtype is the file's extension as written, so photo.jpg is
                        // sent as image/jpg and photo.JPG as image/JPG.
                        params["FileDetails"] = "{\"FileContent\":\"" + base64 + "\",\"FileName\":\"" + file!!.name + "\",\"MIMEType\":\"image/" + file!!.extension + "\"}"
                    }
                    params["HasFile"] = "true"
                } else {
                    // Without an attachment both keys are still sent, with FileDetails empty and
                    // HasFile false.
                    params["FileDetails"] = ""
                    params["HasFile"] = "false"
                }

                // Both callback paths call hideProgress, so the indicator shown here is closed on
                // success and on failure.
                showProgress()
                NetworkManager.getInstance().submitNewGrievance(object : NetworkCallback<ResponseBody>() {
                    override fun success(data: ResponseBody?) {
                        super.success(data)
                        hideProgress()

                        val gson = Gson()
                        // string() consumes the response body, so it can be read only once; data!!
                        // and commonResponse!! throw if the body or the parsed result is null.
                        val commonResponse = gson.fromJson(data!!.string(), CommonResponse::class.java)
                        // Success is the text success in ErrorMessage compared ignoring case, so
                        // SUCCESS also counts; any other text leaves the form open with its
                        // entered data.
                        if (commonResponse!!.ErrorMessage.equals("success", true) && grievanceFormFragmentEventsListener != null) {
                            grievanceFormFragmentEventsListener!!.onGrievanceSubmitSuccess()
                        }
                    }

                    // Besides the super call, failure only hides progress, so the entered title,
                    // details and attachment stay in place for another try.
                    override fun failure(exception: String?, isNetworkException: Boolean) {
                        super.failure(exception, isNetworkException)
                        hideProgress()
                    }
                }, context!!, params)
            }
        }

        // Clears the file and flags; cameraImageBase64 keeps its value but is ignored once
        // isCamera is false.
        view.findViewById<ImageView>(R.id.cancelUpload_imageView).setOnClickListener {
            view.findViewById<TextView>(R.id.fileName_textView).visibility = View.GONE
            view.findViewById<ImageView>(R.id.cancelUpload_imageView).visibility = View.GONE
            file = null
            fileUri = null
            isPDF = false
            isCamera = false
            isAttachment = false
        }
    }

    fun formDataIsValid(): Boolean {
        var valid = true
        // Both fields are checked instead of stopping at the first, so each empty one shows its
        // own error; this method sets errors but never clears them.
        if (view!!.findViewById<TextInputEditText>(R.id.title_textInputEditText).text!!.isEmpty()) {
            view!!.findViewById<TextInputLayout>(R.id.title_textInputLayout).error = getString(R.string.enterTitle_msg)
            valid = false
        }

        if (view!!.findViewById<TextInputEditText>(R.id.details_textInputEditText).text!!.isEmpty()) {
            view!!.findViewById<TextInputLayout>(R.id.details_textInputLayout).error = getString(R.string.enterDetails_msg)
            valid = false
        }

        return valid
    }

    /**
     * Queries the URI and reads DISPLAY_NAME from the first row; returns an empty string when the
     * query gives no cursor.
     */
    fun ContentResolver.getFileName(fileUri: Uri): String {
        var name = ""
        val returnCursor = this.query(fileUri, null, null, null, null)
        if (returnCursor != null) {
            val nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            returnCursor.moveToFirst()
            name = returnCursor.getString(nameIndex)
            returnCursor.close()
        }
        return name
    }

    /**
     * Each choice dismisses the dialog first, then returns early when requestPermissionIfRequired
     * returns false, so nothing opens on that tap and the user must choose again.
     */
    private fun openPickerChoiceDialog() {
        val dialog = FileTypeSelectorFragment()
        dialog.setEventsListener(object : FileTypeSelectBSDFEventsListener {
            override fun onDocumentSelected() {
                dialog.dismiss()
                if (!PermissionManager.getInstance(context!!).requestPermissionIfRequired((activity as AppCompatActivity?)!!, PermissionManager.getStoragePermissionList())) {
                    return
                }

                // One file at most, limited to the pdf extension; the result is read back in
                // onActivityResult under SELECTED_DOCS.
                val extensions = arrayOf("pdf")
                FilePickerBuilder.getInstance()
                        .enableDocSupport(false)
                        .setMaxCount(1)
                        .addFileSupport("PDF", extensions, R.drawable.icon_file_pdf)
                        .setActivityTitle(getString(R.string.select_doc_text))
                        .pickFile(this@GrievanceFormFragment)
            }

            override fun onImageSelected() {
                dialog.dismiss()
                // Type 0 selects the storage permissions without CAMERA.
                if (!checkIfPermissionGranted(0)) {
                    return
                }

                // The chosen photo is handled by the SELECTED_PHOTOS branch of onActivityResult.
                val extensions = arrayOf("jpeg", "jpg", "gif", "png")
                FilePickerBuilder.getInstance()
                        .enableDocSupport(false)
                        .setMaxCount(1)
                        .addFileSupport("", extensions, R.drawable.icon_file_pdf)
                        .setActivityTitle(getString(R.string.select_image_text))
                        .pickPhoto(this@GrievanceFormFragment)
            }

            override fun onCameraSelected() {
                dialog.dismiss()
                if (!PermissionManager.getInstance(context!!).requestPermissionIfRequired((activity as AppCompatActivity?)!!, PermissionManager.getCameraPermissionList())) {
                    return
                }

                // No output URI is supplied, so the camera returns only a small bitmap in the data
                // extra, which onActivityResult compresses.
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                startActivityForResult(takePictureIntent, REQUEST_CAMERA)
            }
        })
        dialog.show(childFragmentManager, "")
    }

    private fun checkIfPermissionGranted(type: Int): Boolean {
        // Any type other than 0 uses imageRequiredPermissions, which adds CAMERA to the storage
        // permissions.
        return PermissionManager.getInstance(context!!).requestPermissionIfRequired((activity as AppCompatActivity?)!!, if (type == 0) docsRequiredPermissions else imageRequiredPermissions)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK is handled; a cancelled pick or shot leaves the previous attachment and
        // flags unchanged.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // Camera results are matched by request code; every other OK result that carries
                // data is treated as a picker result.
                if (requestCode == REQUEST_CAMERA) {
                    isAttachment = true
                    isCamera = true
                    isPDF = false

                    val baos = ByteArrayOutputStream()

                    val extras = data?.extras
                    val bitmap = extras?.get("data") as Bitmap
                    // PNG is lossless, so the quality value 100 has no effect; the bytes become
                    // cameraImageBase64 and are sent as image/png.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                    val bytes = baos.toByteArray()
                    cameraImageBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
                    
                    view!!.findViewById<TextView>(R.id.fileName_textView).text = getString(R.string.camera_txt)
                    view!!.findViewById<TextView>(R.id.fileName_textView).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.cancelUpload_imageView).visibility = View.VISIBLE

                } else if (data != null) {
                    // Documents are checked before photos, and only the first URI is used,
                    // matching the picker's maximum count of one.
                    val docPaths = data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")
                    if (docPaths != null && docPaths.size > 0) {
                        file = DeviceUtils.getFileFromUri(docPaths[0], activity)!!
                        view!!.findViewById<TextView>(R.id.fileName_textView).text = file!!.name
                        view!!.findViewById<TextView>(R.id.fileName_textView).visibility = View.VISIBLE
                        view!!.findViewById<ImageView>(R.id.cancelUpload_imageView).visibility = View.VISIBLE
                        isAttachment = true
                        // isCamera is left as it was here, but submit checks isPDF first, so the
                        // PDF is sent even after an earlier camera shot.
                        isPDF = true
                        if (file != null) {
                            val mimeType = FileUtil.getMimeType(docPaths[0], activity!!)
                            if (mimeType != null) {
                                val filepart = RequestBody.create(MediaType.parse(mimeType), file)
                                MultipartBody.Part.createFormData("filename" + System.currentTimeMillis(), file!!.name, filepart)
                            }
                        }
                    } else {
                        val photoPaths = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                        if (photoPaths != null && photoPaths.size > 0) {
                            // Same steps as the document branch, but the flags mark a picked
                            // image, which submit sends with an extension-based MIME type.
                            file = DeviceUtils.getFileFromUri(photoPaths[0], activity)!!
                            view!!.findViewById<TextView>(R.id.fileName_textView).text = file!!.name
                            view!!.findViewById<TextView>(R.id.fileName_textView).visibility = View.VISIBLE
                            view!!.findViewById<ImageView>(R.id.cancelUpload_imageView).visibility = View.VISIBLE
                            isAttachment = true
                            // The photo path clears isPDF and isCamera, so the picked image is
                            // sent even after an earlier camera shot.
                            isPDF = false
                            isCamera = false
                            if (file != null) {
                                val mimeType = FileUtil.getMimeType(photoPaths[0], activity!!)
                                if (mimeType != null) {
                                    val filepart = RequestBody.create(MediaType.parse(mimeType), file)
                                    MultipartBody.Part.createFormData("filename" + System.currentTimeMillis(), file!!.name, filepart)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
