// Stand-in for esafirm ImagePicker's features.ImagePicker: picks images with the platform image
// picker and reads the picked image from the result.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.model.Image;

/**
 * The result reaches the fragment's onActivityResult; shouldHandle tells it apart from others.
 */
public class ImagePicker {
    static final int REQUEST_CODE = 553;

    private final Fragment fragment;
    private boolean single;

    private ImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ImagePicker create(Fragment fragment) {
        return new ImagePicker(fragment);
    }

    public ImagePicker single() {
        single = true;
        return this;
    }

    /**
     * Opens the platform content picker, unlike the library, which opens its own picker screen.
     */
    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * True for a completed pick that this picker started.
     */
    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null;
    }

    public static Image getFirstImageOrNull(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getData();
        ClipData clip = data.getClipData();
        if (uri == null && clip != null && clip.getItemCount() > 0) {
            uri = clip.getItemAt(0).getUri();
        }
        return uri == null ? null : new Image(uri);
    }
}
