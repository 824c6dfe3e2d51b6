/*
 * Loads and overwrites the stored favorite audio and video program JSON in the shared
 * MusicDatabase. Each find returns an empty JSONObject when the table loader gives null, so
 * callers never see null. Each update deletes the stored program first and then saves the new one.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import app.database.FavoriteProgramTable
import app.database.FavoriteVideoProgramTable
import app.database.MusicDatabase
import org.json.JSONObject

/**
 * お気に入りに関するリポジトリ
 *
 */
class FavoriteRepository(private val context: Context) {

    /**
     * このアプリの SQLite データを格納したデータクラス構造体
     */
    private val mSelectionDB: MusicDatabase = MusicDatabase.getInstance(
        context
    )

    /**
     * お気に入りプログラムを取得する
     *
     */
    fun find(): JSONObject {

        // 既存の番組を取得
        return FavoriteProgramTable().loadFavoriteProgram(mSelectionDB) ?: JSONObject()
    }

    /**
     * お気に入り動画プログラムを取得する
     *
     */
    fun findVideo(): JSONObject {

        // 既存の番組を取得
        return FavoriteVideoProgramTable().loadFavoriteVideoProgram(mSelectionDB) ?: JSONObject()
    }

    /**
     * お気に入りプログラムを更新する
     *
     * @param json プログラム
     */
    fun updateFavorite(json: JSONObject) {
        val table = FavoriteProgramTable()
        // Deleting before saving makes each update a full replacement rather than a merge with the
        // old JSON.
        table.deleteFavoriteProgram(mSelectionDB)
        table.saveFavoriteProgram(mSelectionDB, json)
    }

    /**
     * お気に入り動画プログラムを更新する
     *
     * @param json 動画プログラム
     */
    fun updateFavoriteVideo(json: JSONObject) {
        val table = FavoriteVideoProgramTable()
        table.deleteFavoriteVideoProgram(mSelectionDB)
        table.saveFavoriteVideoProgram(mSelectionDB, json)
    }
}
