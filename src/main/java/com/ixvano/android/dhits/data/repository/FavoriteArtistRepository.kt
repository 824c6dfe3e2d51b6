/*
 * Reads and replaces the current user's favorite artists in the shared MusicDatabase.
 * findAllArtist queries favorite_artists for the user id in insertion order and wraps each row as
 * an Artist inside an AdapterItem. refresh deletes the user's rows, resets the table's
 * autoincrement counter and upserts the given list. All of this runs in one transaction, so a
 * failure keeps the old rows.
 */
package com.ixvano.android.dhits.data.repository

import android.content.ContentValues
import android.content.Context
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Artist
import app.database.BaseDatabase
import app.database.FavoriteArtistTable
import app.database.MusicDatabase
import app.database.Table

/**
 * お気に入りアーティストに関するリポジトリ
 *
 */
class FavoriteArtistRepository(context: Context) {

    /**
     * このアプリの SQLite データを格納したデータクラス構造体
     */
    private val mSelectionDB: MusicDatabase = MusicDatabase.getInstance(
        context
    )

    /**
     * すべてのアーティストを取得する
     *
     * @return お気に入りアーティストLIST
     */
    fun findAllArtist(): List<AdapterItem> {
        val columns = FavoriteArtistTable()
        val selection: String = "user_id = ?"

        // 実際の値を入れるとこ
        val selectionArgs: Array<String> = arrayOf("")

        // データの取得方法を指定します
        val mainDataBase: BaseDatabase = mSelectionDB
        // The placeholder argument is filled with the logged-in user id just before the query.
        // Ordering by _id returns the artists in the order they were inserted.
        val cursor = mainDataBase.queryTable(
            "favorite_artists", null,
            selection,
            selectionArgs.also { it[0] = Table.getUserId(mainDataBase.context).toString() },
            null,
            "_id"
        )
        val rows: List<BaseDatabase.Row?> = BaseDatabase.toRowList(cursor)
        val items: MutableList<AdapterItem> = ArrayList<AdapterItem>()
        for (row in rows) {
            // Null rows are skipped, so the result can be shorter than the cursor.
            if (row == null) {
                continue
            }
            val item = AdapterItem(286)
            item["artist"] = Artist(row)
            items.add(item)
        }
        return items
    }

    /**
     * お気に入りアーティストを洗い替えする
     *
     * @param list アーティストLIST
     */
    fun refresh(list: List<AdapterItem>) {
        val table = FavoriteArtistTable()
        val database: MusicDatabase = mSelectionDB
        database.beginTransaction()
        val userId = Table.getUserId(database.context)
        try {
            database.deleteRows("favorite_artists", "user_id = ?", userId.toString())
            val values = ContentValues()
            values.put("seq", 0)
            // Setting seq to 0 lets new AUTOINCREMENT ids restart just above the largest _id still
            // in the table.
            database.updateRows("sqlite_sequence",
                values,
                "name = ?",
                "favorite_artists")
            for (artist in list) {
                table.upsertArtist(database, artist["artist"] as Artist?)
            }
            database.setTransactionSuccessful()

        } catch (e: Exception) {
            // 失敗時はコミットせずに終了する
        } finally {
            // endTransaction rolls back every delete, reset and upsert unless
            // setTransactionSuccessful was reached.
            database.endTransaction()
        }
    }
}
