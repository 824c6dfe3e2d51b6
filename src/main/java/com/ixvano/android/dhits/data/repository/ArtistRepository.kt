/*
 * Requests one page of an artist's video programs. It builds a JSON body that holds only the
 * offset and forms the artist_programs_video URL with the artist id as its single argument. It
 * then posts through a new ArtistInfoLoader on each call and converts the response with toResult.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import app.http.callbacks.ArtistInfoLoader
import app.http.results.toResult
import app.util.DomainUrls
import com.ixvano.android.dhits.data.Result
import org.json.JSONObject

/**
 * Artistに関するデータを管理するリポジトリクラス
 *
 * @property context アプリケーションコンテキスト
 */
class ArtistRepository(private val context: Context) {

    /**
     * 指定されたアーティストIDとオフセットを基に、動画番組情報を取得します。
     *
     * @param artistId アーティストID
     * @param offset   ページング用のオフセット
     * @return APIからのレスポンスを含むResult型
     */
    suspend fun requestVideoProgram(artistId: Long, offset: Int): Result<JSONObject> {
        // APIクライアントを生成
        val callback = ArtistInfoLoader(context)

        // リクエストに使用するJSONオブジェクトを生成
        val postData = JSONObject()

        // オフセット情報をリクエストデータに追加
        try {
            postData.put("offset", offset)
        } catch (e: Exception) {
            // 例外は無視する
        }

        // APIエンドポイントURLを生成
        val url = DomainUrls.buildApiUrl(context, "artist_programs_video", arrayOf(artistId.toString()))

        // 動画番組情報を取得
        return callback.postJson(url, postData).toResult()
    }
}
