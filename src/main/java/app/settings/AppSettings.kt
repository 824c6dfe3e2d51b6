package app.settings

import android.content.Context
import app.database.ContentProviderDb
import app.database.CurrentDataTable
import app.database.MusicDatabase
import app.database.UserTable
import app.util.AppPreferences
import com.ixvano.android.dhits.data.UserInfo

/**
 * The signed-in user's settings: the user row of the login user (acctid, contract status, last
 * authorization check) and clearing them when the server reports the user signed out.
 */
class AppSettings(val context: Context) {

    /** Forgets the signed-in user: no login user, and the contract status seen as signed out. */
    fun clearAll() {
        AppPreferences.saveLoginUserId(context, 0)
        CurrentDataTable().setContractStatus(ContentProviderDb.factory.create(context), -1)
    }

    /** Reads the login user's info again and hands it to callback (null when nobody is signed in). */
    fun load(callback: (UserInfo?) -> Unit) {
        callback(UserInfoStore.getUserInfo(context))
    }

    object UserInfoStore {

        @JvmStatic
        fun getUserInfo(context: Context): UserInfo? {
            val userId = AppPreferences.getLoginUserId(context)
            if (userId <= 0) {
                return null
            }
            val db = MusicDatabase.getInstance(context)
            return UserTable.toUserInfo(db.queryTable("user", null, "_id = ?", arrayOf(userId.toString()), null, null))
        }

        operator fun get(context: Context): UserInfo? = getUserInfo(context)

        @JvmStatic
        fun load(context: Context): UserInfo? = getUserInfo(context)
    }

    companion object {
        @JvmStatic
        fun getUserInfo(context: Context): UserInfo? = UserInfoStore.getUserInfo(context)
    }
}
