// Stand-in for droidninja FilePicker's FilePickerBuilder: opens the platform document picker
// (through FilePickerActivity) for the chosen file types.
package droidninja.filepicker;

import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The picked Uris come back to the fragment's onActivityResult as an ArrayList&lt;Uri&gt; extra:
 * "SELECTED_DOCS" after pickFile, "SELECTED_PHOTOS" after pickPhoto.
 */
public class FilePickerBuilder {
    static final int REQUEST_CODE_PHOTO = 233;
    static final int REQUEST_CODE_DOC = 234;

    /** Office and text types offered by pickFile while doc support is on. */
    private static final String[] DOC_TYPES = {"application/pdf", "application/msword",
            "application/vnd.ms-excel", "application/vnd.ms-powerpoint", "text/plain"};

    private final ArrayList<String> mimeTypes = new ArrayList<>();
    private boolean docSupport = true;
    private int maxCount = 1;
    private String title;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder enableDocSupport(boolean enabled) {
        docSupport = enabled;
        return this;
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * Allows the files with these extensions. The platform picker shows its own labels and icons,
     * so the type's title and icon are not used.
     */
    public FilePickerBuilder addFileSupport(String title, String[] extensions, @DrawableRes int drawable) {
        for (String extension : extensions) {
            String type = mimeType(extension);
            // An extension with no known type is dropped, so its files are not offered; the
            // library matches files by extension instead.
            if (type != null && !mimeTypes.contains(type)) {
                mimeTypes.add(type);
            }
        }
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        this.title = title;
        return this;
    }

    public void pickFile(Fragment fragment) {
        ArrayList<String> types = new ArrayList<>(mimeTypes);
        if (docSupport) {
            for (String type : DOC_TYPES) {
                if (!types.contains(type)) {
                    types.add(type);
                }
            }
        }
        start(fragment, types, FilePickerActivity.SELECTED_DOCS, REQUEST_CODE_DOC);
    }

    public void pickPhoto(Fragment fragment) {
        ArrayList<String> types = new ArrayList<>();
        for (String type : mimeTypes) {
            if (type.startsWith("image/")) {
                types.add(type);
            }
        }
        if (types.isEmpty()) {
            types.add("image/*");
        }
        start(fragment, types, FilePickerActivity.SELECTED_PHOTOS, REQUEST_CODE_PHOTO);
    }

    private void start(Fragment fragment, ArrayList<String> types, String resultKey, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), FilePickerActivity.class)
                .putExtra(FilePickerActivity.EXTRA_MIME_TYPES, types.toArray(new String[0]))
                .putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount)
                .putExtra(FilePickerActivity.EXTRA_RESULT_KEY, resultKey)
                .putExtra(FilePickerActivity.EXTRA_TITLE, title);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The platform's type for an extension, else the JVM's, else null. */
    private static String mimeType(String extension) {
        String lower = extension.toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lower);
        return type != null ? type : URLConnection.guessContentTypeFromName("file." + lower);
    }
}
