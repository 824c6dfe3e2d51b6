/*
 * ApiClient subclass whose companion maps share platform numbers to short names: 1 gives fb, 2
 * gives tw, 3 gives line, and any other number gives null.
 */
package app.http.callbacks

import android.content.Context

class ShareTargetFactory(context: Context) : ApiClient(context) {

    companion object {
        fun platformName(platform: Int): String? {
            when (platform) {
                1 -> return "fb"
                2 -> return "tw"
                3 -> return "line"
            }
            return null
        }

    }
}
