/*
 * Shows a bottom sheet with three buttons (document, gallery, camera), each of which forwards its
 * tap to an optional listener supplied through setEventsListener. The click lambdas read the
 * listener field only when a tap happens, so the listener may be set before or after the view
 * exists. While it is null, taps do nothing.
 */
package com.obridex.municipality.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.obridex.municipality.R
import com.obridex.municipality.listeners.FileTypeSelectBSDFEventsListener

class FileTypeSelectorFragment : BottomSheetDialogFragment() {

    /**
     * Nullable because the sheet can be shown without a listener; the `?.` calls below make taps
     * no-ops in that case.
     */
    private var fileTypeSelectBSDFEventsListener: FileTypeSelectBSDFEventsListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_file_type_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView() returns the same view passed to onViewCreated, so each lookup here finds a
        // button in the inflated sheet layout.
        requireView().findViewById<MaterialButton>(R.id.document_textView).setOnClickListener {
            fileTypeSelectBSDFEventsListener?.onDocumentSelected()
        }

        requireView().findViewById<MaterialButton>(R.id.gallery_textView).setOnClickListener {
            fileTypeSelectBSDFEventsListener?.onImageSelected()
        }

        requireView().findViewById<MaterialButton>(R.id.camera_textView).setOnClickListener {
            fileTypeSelectBSDFEventsListener?.onCameraSelected()
        }
    }

    /**
     * Replaces any previous listener; passing null detaches it so later taps are ignored.
     */
    fun setEventsListener(fileTypeSelectBSDFEventsListener: FileTypeSelectBSDFEventsListener?) {
        this.fileTypeSelectBSDFEventsListener = fileTypeSelectBSDFEventsListener
    }
}
