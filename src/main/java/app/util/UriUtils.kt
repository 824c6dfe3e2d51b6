package app.util

import android.net.Uri

object UriUtils {

    /** Whether the text is a content:// URI (a MediaStore or provider item, not a file path). */
    @JvmStatic
    fun isContentUri(uri: String): Boolean = Uri.parse(uri).scheme == "content"
}
