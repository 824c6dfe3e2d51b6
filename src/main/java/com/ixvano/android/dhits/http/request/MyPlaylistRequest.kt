/*
 * Builds JSON request bodies for backing up playlists and the tracks in them. Each nested request
 * class has a companion createJson that maps app data (Playlist or PlaylistItem) into serializable
 * data classes. It encodes them with the default kotlinx.serialization Json and then parses the
 * string again into an org.json JSONObject. Track backups sort each track into one of three
 * content types and fill only the fields that type uses, leaving the rest null.
 */
package com.ixvano.android.dhits.http.request

import com.ixvano.android.dhits.data.Playlist
import com.ixvano.android.dhits.data.PlaylistItem
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.json.JSONObject

/**
 *  マイプレイリスト API のリクエストパラメータを処理するのクラス
 */
class MyPlaylistRequest{

    /**
     * マイプレイリストのバックアップのリクエストヘッダー
     * @param uuid uuid
     * @param myPlaylistList マイプレイリストの配列
     */
    @Serializable
    data class MyPlaylistBackUpRequest(
        val uuid: String,
        val myPlaylistList: List<MyPlaylistRequestHeader>
    ){
        companion object{
            /**
             * マイプレイリストのバックアップのリクエストヘッダーのJSONを生成
             * @param list プレイリストの配列
             * @param uuid uuid
             * @return JSONObject リクエストJSON
             */
            fun createJson(list: List<Playlist>, uuid: String): JSONObject {
                // Entries keep the order of the input list, and an empty list yields an empty
                // myPlaylistList array in the JSON.
                val myPlaylistList = mutableListOf<MyPlaylistRequestHeader>()
                // The local playlist id is sent as a string under devicePlaylistId, and a null
                // playlistTitle is sent as an empty string, so every entry carries both fields.
                list.forEach { item ->
                    myPlaylistList.add(
                        MyPlaylistRequestHeader(
                            devicePlaylistId = item.id.toString(),
                            title = item.playlistTitle ?: ""
                        )
                    )
                }
                val dto = MyPlaylistBackUpRequest(
                    uuid = uuid,
                    myPlaylistList = myPlaylistList
                )
                // Encodes to a string, then parses it into a JSONObject, so callers get an
                // org.json object rather than a serialized string.
                return JSONObject(Json.encodeToString(dto))
            }
        }
    }
    /**
     * マイプレイリストリクエスト
     * @param devicePlaylistId デバイスプレイリストID
     * @param title タイトル
     */
    @Serializable
    data class MyPlaylistRequestHeader(
        val devicePlaylistId: String,
        val title: String
    )

    /**
     * マイプレイリスト楽曲バックアップのリクエストヘッダー
     * @param myPlaylistId マイプレイリストのプレイリストID
     * @param uuid uuid
     * @param musicList 楽曲リスト
     */
    @Serializable
    data class MyPlaylistMusicBackUpRequest(
        val myPlaylistId: Long,
        val uuid: String,
        val musicList: List<MyPlaylistBackUpMusic>
    ){
        companion object{

            /**
             * マイプレイリスト楽曲バックアップのリクエストヘッダーのJSONを生成
             * @param myPlaylistId マイプレイリストのプレイリストID
             * @param uuid uuid
             * @param resultSet 楽曲のリストのResultSet
             * @return JSONObject リクエストJSON
             */
            fun createJson(myPlaylistId: Long, uuid: String, resultSet: List<PlaylistItem>): JSONObject{
                val musicList = mutableListOf<MyPlaylistBackUpMusic>()
                resultSet.forEach { item ->
                    val header: MyPlaylistBackUpMusic
                    val music = item.music
                    // The checks run in order, so a track that is both cloud-rights and local is
                    // sent as cloud rights, carrying only its trackId.
                    if (music.isCloudRights){
                        header = MyPlaylistBackUpMusic(
                            contentsType = MyPlaylistContentsType.CONTENTS_TYPE_CLOUD_RIGHTS.type,
                            trackId = music.trackId
                        )
                    }else if (music.isLocal){
                        // Local tracks are identified by artist, album and track names instead of
                        // ids; a track without an album sends a null albumTitle.
                        header = MyPlaylistBackUpMusic(
                            contentsType = MyPlaylistContentsType.CONTENTS_TYPE_LOCAL.type,
                            artistName = music.artist.name,
                            albumTitle = music.album?.title,
                            trackName = music.title
                            )
                    }else{
                        // Every other track counts as a my-hits track; myhitsId stays null when
                        // the track has no myHits data.
                        header = MyPlaylistBackUpMusic(
                            contentsType = MyPlaylistContentsType.CONTENTS_TYPE_MY_HITS.type,
                            trackId = music.trackId,
                            myhitsId = music.myHits?.myHitsId
                        )
                    }
                    musicList.add(header)

                }

                val dto  = MyPlaylistMusicBackUpRequest(
                    myPlaylistId = myPlaylistId,
                    uuid = uuid,
                    musicList = musicList
                )

                // The default Json does not encode properties equal to their defaults, so the null
                // optional fields of each music entry are left out of the JSON.
                return JSONObject(Json.encodeToString(dto))
            }
        }
    }

    /**
     * マイプレイリスト楽曲リクエスト（バックアップ用）
     * @param contentsType  コンテンツタイプ
     * @param artistName アーティスト名
     * @param albumTitle アルバムタイトル
     * @param trackName 楽曲名
     * @param trackId trackId
     * @param myhitsId myhitsId
     */
    @Serializable
    data class MyPlaylistBackUpMusic(
        val contentsType: Long,
        val artistName: String? = null,
        val albumTitle: String? = null,
        val trackName: String? = null,
        val trackId: Long? = null,
        val myhitsId: Long? = null
    )
}
