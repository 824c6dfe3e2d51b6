package app.settings

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.database.MusicDatabase
import app.database.UserTable
import app.util.AppPreferences
import com.ixvano.android.dhits.data.UserInfo

/**
 * The signed-in user's account row (table user: acctid, user_status, auth_check_date), found by the
 * login user id that AppPreferences keeps.
 */
class AppSettings(val context: Context) {

    /** Forgets the signed-in user; the user row stays for the next sign-in with the same acctid. */
    fun clear() {
        AppPreferences.remove(context, "login_user_id")
    }

    /** Signs out locally: the user and the session cookie. */
    fun clearAll() {
        clear()
        AppPreferences.remove(context, "session_key")
    }

    /** Reads the user row off the main thread and hands it to [callback] on the main thread. */
    fun load(callback: (UserInfo?) -> Unit) {
        val appContext = context.applicationContext ?: context
        Thread {
            val info = UserInfoStore.getUserInfo(appContext)
            Handler(Looper.getMainLooper()).post { callback(info) }
        }.start()
    }

    object UserInfoStore {

        /** The signed-in user's row, or null when nobody is signed in. */
        @JvmStatic
        fun getUserInfo(context: Context): UserInfo? {
            val userId = AppPreferences.getLoginUserId(context)
            if (userId <= 0) return null
            val db = MusicDatabase.getInstance(context)
            val cursor = db.queryTable("user", null, "_id = ?", arrayOf(userId.toString()), null, null)
            return UserTable.toUserInfo(cursor)
        }

        @JvmStatic
        operator fun get(context: Context): UserInfo? = getUserInfo(context)

        @JvmStatic
        fun load(context: Context): UserInfo? = getUserInfo(context)
    }

    companion object {
        @JvmStatic
        fun getUserInfo(context: Context): UserInfo? = UserInfoStore.getUserInfo(context)
    }
}
