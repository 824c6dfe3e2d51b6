/*
 * Stores the value under key, cut to 100 chars: 150 becomes 100.
 */
package analytics

import android.os.Bundle

class AlbumNameWriter : ArgKey.ValueWriter<String> {
    override fun write(dest: Bundle, key: String, value: String) {
        dest.putString(key, if (value.length > 100) value.substring(0, 100) else value)
    }
}
