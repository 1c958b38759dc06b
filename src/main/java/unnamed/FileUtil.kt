package unnamed

import android.app.Activity
import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap
import java.net.URLConnection
import java.util.Locale

object FileUtil {

    /**
     * The MIME type of the Uri's content: the content provider's answer for content Uris, else
     * the type of the file extension; null when neither is known.
     */
    fun getMimeType(uri: Uri, activity: Activity): String? {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            activity.contentResolver.getType(uri)?.let { return it }
        }
        // Empty when no extension is found; lowercased so "PDF" and "pdf" map alike.
        val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString()).lowercase(Locale.ROOT)
        if (extension.isEmpty()) {
            return null
        }
        // Falls back to Java's table for extensions Android's map does not know.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: URLConnection.guessContentTypeFromName("file.$extension")
    }
}
