// Stand-in for droidninja FilePicker's picker screen: runs the platform picker and hands the
// picked Uris back under the result key that FilePickerBuilder asked for.
package droidninja.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Has no views of its own: it only starts ACTION_GET_CONTENT and translates the answer.
 */
public class FilePickerActivity extends Activity {
    public static final String SELECTED_DOCS = "SELECTED_DOCS";
    public static final String SELECTED_PHOTOS = "SELECTED_PHOTOS";

    static final String EXTRA_MIME_TYPES = "droidninja.filepicker.MIME_TYPES";
    static final String EXTRA_MAX_COUNT = "droidninja.filepicker.MAX_COUNT";
    static final String EXTRA_RESULT_KEY = "droidninja.filepicker.RESULT_KEY";
    static final String EXTRA_TITLE = "droidninja.filepicker.TITLE";

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        // After a restart the platform picker is already open.
        if (savedInstanceState == null) {
            String[] mimeTypes = getIntent().getStringArrayExtra(EXTRA_MIME_TYPES);
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
            if (mimeTypes == null || mimeTypes.length == 0) {
                pick.setType("*/*");
            } else if (mimeTypes.length == 1) {
                pick.setType(mimeTypes[0]);
            } else {
                pick.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    /**
     * Passes on at most the maximum count of picked Uris; nothing picked cancels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        int maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        ArrayList<Uri> picked = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                // Picks past the maximum are dropped here, while the library's own screen does not
                // let more than the maximum be selected.
                for (int i = 0; i < clip.getItemCount() && picked.size() < maxCount; i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        picked.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                picked.add(data.getData());
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(getIntent().getStringExtra(EXTRA_RESULT_KEY), picked));
        }
        finish();
    }
}
