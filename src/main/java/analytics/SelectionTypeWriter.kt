/*
 * Puts the value into the Bundle under key, stored unchanged.
 */
package analytics

import android.os.Bundle

class SelectionTypeWriter : ArgKey.ValueWriter<String> {
    override fun write(dest: Bundle, key: String, value: String) {
        dest.putString(key, value)
    }
}
