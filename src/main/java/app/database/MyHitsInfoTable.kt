/*
 * Names the my_hits_info table and its update_date column for Table, and deletes the current
 * user's rows when any exist; nothing is inserted.
 */
package app.database

/**
 * 【テーブル】MyHits情報
 */
class MyHitsInfoTable : Table() {
    override val tableName: String
        get() = "my_hits_info"
    override val updateColumn: String
        get() = "update_date"

    /**
     * 現在のユーザーIDの行が存在する場合に deleteRows を実行する
     *
     * @param db
     */
    public fun upsertByUserId(db: MusicDatabase){
        val userId: Int = getUserId(db.context)

        if (existsRows(db, "user_id=?", userId)) {
            deleteRows(db, "user_id = ?", userId.toString())
        }

    }
}
