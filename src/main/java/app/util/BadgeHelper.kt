/*
 * Stores a launcher badge count in preferences and applies it through ShortcutBadger.
 */
package app.util

import android.content.Context
import android.util.Log
import me.leolin.shortcutbadger.ShortcutBadgeException
import me.leolin.shortcutbadger.ShortcutBadger

object BadgeHelper {

    @JvmStatic
    fun setBadgeCount(context: Context, badge : Int){

        // The count is then read back from preferences, with 0 as the default, rather than taken
        // from badge directly.
        AppPreferences.putInt(context, badge, "badge_count")

        val count = AppPreferences.getInt(context, 0, "badge_count")

        try {
            ShortcutBadger.applyCountOrThrow(context, count)
        } catch (ex: ShortcutBadgeException) {
            // ShortcutBadgeException is raised when the badge cannot be applied. It is logged only
            // when debug logging is on for the ShortcutBadger tag.
            if (Log.isLoggable("ShortcutBadger", Log.DEBUG)) {
                Log.d("ShortcutBadger", "Unable to execute badge", ex)
            }
        }
    }
}
