/*
 * Maps the user table, one row per account with its status and auth-check time, and saves a
 * UserInfo into it. saveUser wraps upsertUser in a transaction. upsertUser validates the data,
 * then updates the row matched by _id, otherwise the row matched by acctid, otherwise inserts, and
 * returns the row id. toUserInfo turns the first row of a cursor back into a UserInfo.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.ixvano.android.dhits.data.UserInfo

class UserTable() : Table() {

    // column names
    val accountId: String get() = "acctid"
    val userStatus: String get() = "user_status"
    val authCheckDate: String get() = "auth_check_date"
    val updateDate: String get() = "update_date"

    /**
     * auth_check_date defaults to 0, but update_date is NOT NULL with no default, so every insert
     * must supply it.
     */
    fun createTable(): String = "CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${accountId} TEXT NOT NULL, " +
            "${userStatus} INTEGER NOT NULL, " +
            "${authCheckDate} INTEGER NOT NULL DEFAULT 0, " +
            "${updateDate} INTEGER NOT NULL);"

    override val tableName: String get() {
        return "user"
    }

    override val updateColumn: String get() {
        return "update_date"
    }

    @Synchronized
    fun existsById(dataBase: MusicDatabase, userId: Int): Boolean {

        val exists = dataBase.exists(
            "user",
            "_id = ?", userId
        )

        return exists
    }

    @Synchronized
    fun existsByAcctid(dataBase: MusicDatabase, acctId: String?): Boolean {

        val exists = dataBase.exists(
            "user",
            "acctid = ?", acctId
        )

        return exists
    }

    /**
     * Any exception inside the transaction is swallowed, including the IllegalStateException
     * upsertUser throws for invalid data. In that case setTransactionSuccessful is skipped and 0
     * is returned.
     */
    @Synchronized
    fun saveUser(context: Context, user: UserInfo): Int {

        val dataBase = MusicDatabase.getInstance(context)
        var userId = 0

        try {

            dataBase.beginTransaction()

            userId = upsertUser(dataBase, user)

            dataBase.setTransactionSuccessful()
        } catch (e: Exception) {
            // a failed save leaves the user ID at 0
        } finally {
            dataBase.endTransaction()
        }

        return userId
    }


    @Synchronized
    fun upsertUser(dataBase: MusicDatabase, user: UserInfo): Int {

        // Valid only when acctid is non-empty and userStatus is not -1; anything else throws
        // before the database is touched.
        if (!(!TextUtils.isEmpty(user.acctid) && user.userStatus != -1)) {
            throw IllegalStateException("Illegal user data!")
        }
        var userId = 0

        // build user data
        val values = ContentValues()

        // _id is set only for a positive userId, so a user with userId 0 gets an autoincrement id
        // on insert.
        if (user.userId > 0) {
            values.put("_id", user.userId)
        }

        values.put("acctid", user.acctid)
        values.put("user_status", user.userStatus)
        values.put("auth_check_date", user.authCheckDate)

        // save user data
        if (existsById(dataBase, user.userId)) {
            // A match on _id takes precedence over a match on acctid. When the update is found by
            // acctid and userId > 0, that row's _id is rewritten to userId. Either way the
            // user's row id is returned, read back when found by acctid.
            updateWithTimestamp(
                dataBase, values, "_id = ?",
                user.userId.toString()
            )
            userId = user.userId
        } else if (existsByAcctid(dataBase, user.acctid)) {
            updateWithTimestamp(
                dataBase, values, "acctid = ?",
                user.acctid.toString()
            )
            // A second query by acctid reads back the row's _id after the update, and 0 is
            // returned if that read yields no user.
            userId = toUserInfo(dataBase.queryTable("user", null, "acctid = ?", arrayOf(user.acctid.toString()), null, null))?.userId ?: 0
        } else {
            userId = insertWithTimestamp(dataBase, values).toInt()
        }

        return userId
    }

    companion object {

        /**
         * Returns null for an empty result and otherwise a UserInfo filled from the first row.
         * Extra rows are ignored, and a null first row leaves the returned UserInfo at its
         * defaults.
         */
        fun toUserInfo(cursor: Cursor?): UserInfo? {

            var user: UserInfo? = null
            val rows = BaseDatabase.toRowList(cursor)

            if (rows.isEmpty()) {
                return user
            }

            user = UserInfo()
            rows[0]?.let { row ->
                user?.let {
                    it.userId = row.getInt("_id")
                    it.acctid = row["acctid"] as String?
                    it.userStatus = row.getInt("user_status")
                    it.authCheckDate = row.getLong("auth_check_date")
                }
            }

            return user
        }
    }
}
