/*
 * Uploads the device's playlists in two phases and reports the outcome through the flow collector.
 * First it sends playlist headers in batches until expectedPlaylistCount rows have been read, and
 * it gathers the MyPlaylistHeader entries that the server returns. Then, for each returned header,
 * it reads that playlist's items from the local database in pages and uploads them under the
 * server's myPlaylistId. Each failure emits one result and returns at once, so nothing is emitted
 * after it. A run that gets through both phases emits one Progress per header and ends with
 * Completed, or with EmptyResult when the header count differs from expectedPlaylistCount.
 */
package app.domain

import android.content.ContentValues
import android.database.Cursor

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album
import com.ixvano.android.dhits.data.Artist
import com.ixvano.android.dhits.data.CloudResource
import com.ixvano.android.dhits.data.CloudRight
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.MyHits
import com.ixvano.android.dhits.data.PlaylistItem
import com.ixvano.android.dhits.http.ResponseException
import com.ixvano.android.dhits.http.response.MyPlaylistResponse

import java.util.UUID

import app.database.PlaylistItems
import app.database.Playlists
import app.database.Table
import app.playback.PlaylistSyncRepository
import app.result.ApiResult
import app.util.AppPreferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * An extension on the collector, so the backup steps can emit ApiResult values straight into the
 * calling flow; expectedPlaylistCount bounds the first phase and is compared with the server's
 * header count at the end.
 */
internal suspend fun FlowCollector<ApiResult<Int>>.executeBackupCoroutine(
    useCase: MyPlaylistUseCase,
    expectedPlaylistCount: Int
){
    // Filled only by the first phase and read by the second; its order sets the index used for
    // Progress.
    val myPlaylists = mutableListOf<MyPlaylistResponse.MyPlaylistHeader>()
    // A fresh random id is stored on the repository before any backup call, so every request of
    // this run is made after it is set.
    val uuid = UUID.randomUUID().toString()
    useCase.playlistRepository.uuid = uuid

    //user_idが0のクラウド側プレイリストに現在のuser_idを設定する
    Playlists()
    // The two "0" arguments bind in order to the user_id and is_local placeholders; this update
    // runs before the first getPlaylists read.
    val values = ContentValues()
    values.put("user_id", Table.getUserId(useCase.restoreCache.context))
    useCase.restoreCache.database.updateRows("playlist", values, "user_id = ? AND is_local = ?", "0", "0")

    var requestIndex = 0
    // requestIndex advances by the number of rows actually returned, not by requestCount. Example:
    // with expectedPlaylistCount 250 and batches of 100, 100 and 50 rows, it goes 0, 100, 200,
    // 250, and three backup requests are sent.
    while (requestIndex < expectedPlaylistCount) {
        // Read again on every pass, so a changed preference takes effect on the next batch.
        val requestCount = AppPreferences.getInt(useCase.restoreCache.context, 100, "my_playlist_request_count")//１回のリクエストで取得するプレイリスト数を取得する

        val playlists = useCase.restoreCache.getPlaylists(requestIndex, requestCount)//dbからデバイスのplaylistsを取る
        requestIndex += playlists.size//requestIndexを更新

        val result = useCase.playlistRepository.backupPlaylist(playlists)//バックアップ実行
        // Any failure ends the whole run. A ResponseException supplies its own errorCode; other
        // exceptions, or a null errorCode, fall back to 11.
        if (result.isFailure) {
            val e = result.exceptionOrNull()
            val errorCode = (e as? ResponseException)?.errorCode
                ?: 11
            emit(ApiResult.RequestError(errorCode))
            return
        }
        // The cast assumes the success value is a MyPlaylistBackup; any other type throws
        // ClassCastException here.
        val response = result.getOrThrow() as MyPlaylistResponse.MyPlaylistBackup
        // A nonzero result field is passed through as the Error code before parsedErrorCode is
        // checked.
        if (response.result.toInt() != 0) {
            emit(ApiResult.Error(response.result.toInt()))
            return
        }
        if (response.parsedErrorCode != null) {//レスポンスデータ自体はあるが、APIとしてエラーコードを返してきた時
            emit(ApiResult.EmptyResult(0))
            return
        }

        // A null list adds nothing, so a batch whose response carries no headers leaves
        // myPlaylists unchanged.
        myPlaylists.addAll(response.myPlaylistList ?: emptyList())//ここでbackupしたplaylistからmy_playlist_idが必要
    }

    // Reached only when every batch succeeded; with no headers no music can be uploaded, so the
    // second phase is skipped.
    if (myPlaylists.isEmpty()) {
        emit(ApiResult.EmptyResult(0))
        return
    }

    // Headers are processed in the order the server returned them across all batches; index is
    // zero-based.
    myPlaylists.forEachIndexed { index, myPlaylist ->
        var cursor: Cursor? = null
        var musicIndex = 0 //プレイリストmusicをrequestCountずつ処理するindex
        // The device id links the server header back to local playlist_items rows, while
        // myPlaylistId names the target on the server.
        val devicePlaylistId = myPlaylist.devicePlaylistId.toLong()
        PlaylistItems()
        val selection = "playlist_id=?"
        val args: Array<String> = arrayOf("$devicePlaylistId")//dbのプリペアードステートメントに渡す引数
        // The total row count bounds the paging loop; a playlist with zero items skips the loop
        // and goes straight to Progress.
        val count = useCase.restoreCache.database.countRows("playlist_items", selection, *args)

        // Example: a count of 130 with pages of 100 reads 100 rows and then 30, musicIndex goes 0,
        // 100, 130, and backupMusicList is called twice for this playlist.
        while (musicIndex < count) {
            val requestCount = AppPreferences.getInt(useCase.restoreCache.context, 100, "my_playlist_music_request_count")
            PlaylistItems()
            // buildLimit turns the current offset and page size into the limit passed to
            // queryPlaylistItems.
            val limit = PlaylistSyncRepository.buildLimit(musicIndex, requestCount)

            cursor = PlaylistItems.queryPlaylistItems(useCase.restoreCache.database, devicePlaylistId, limit)
            val musics = ArrayList<AdapterItem>()
            // The finally block closes each page's cursor even when getColumnIndexOrThrow throws
            // for a missing column.
            try {
            // Each row becomes one PlaylistItem holding a Music with its Artist, Album, MyHits
            // (with its own CloudResource) and CloudRight (with its own CloudResource); each
            // column name is the table name prefixed to the field name.
            while (cursor.moveToNext()) {//cursorからデータを取ってくる
                val playlistItem = PlaylistItem()
                playlistItem.setPlaylistId(cursor.getLong(cursor.getColumnIndexOrThrow("playlist_items_playlist_id")))
                // Only a stored 1 counts as true; 0 or any other value gives false.
                playlistItem.setDisplayFlag(cursor.getInt(cursor.getColumnIndexOrThrow("playlist_items_display_flag")) == 1)
                playlistItem.setPlayOrder(cursor.getInt(cursor.getColumnIndexOrThrow("playlist_items_play_order")))

                val music = Music()
                music.id = cursor.getLong(cursor.getColumnIndexOrThrow("musics__id"))
                music.mSMediaId = cursor.getLong(cursor.getColumnIndexOrThrow("musics_ms_media_id"))
                music.title = cursor.getString(cursor.getColumnIndexOrThrow("musics_music"))
                music.setTitleReading(cursor.getString(cursor.getColumnIndexOrThrow("musics_music_reading")))
                music.setSortKey(cursor.getString(cursor.getColumnIndexOrThrow("musics_sort_key")))
                music.tieUp = cursor.getString(cursor.getColumnIndexOrThrow("musics_tieup"))
                music.setCloudTrackId(cursor.getLong(cursor.getColumnIndexOrThrow("musics_cloud_track_id")))
                music.musicContentUri = cursor.getString(cursor.getColumnIndexOrThrow("musics_music_content_uri"))
                music.trackNumber = cursor.getInt(cursor.getColumnIndexOrThrow("musics_track_number"))
                music.discNumber = cursor.getInt(cursor.getColumnIndexOrThrow("musics_disc_number"))

                val artist = Artist()
                artist.id = cursor.getLong(cursor.getColumnIndexOrThrow("artists__id"))
                artist.msArtistId = cursor.getLong(cursor.getColumnIndexOrThrow("artists_ms_artist_id"))
                artist.rcArtistId = cursor.getLong(cursor.getColumnIndexOrThrow("artists_rc_artist_id"))
                artist.name = cursor.getString(cursor.getColumnIndexOrThrow("artists_artist"))
                artist.reading = cursor.getString(cursor.getColumnIndexOrThrow("artists_artist_reading"))
                artist.sortKey = cursor.getString(cursor.getColumnIndexOrThrow("artists_sort_key"))
                artist.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("artists_image_url"))
                music.artist = artist

                val album = Album()
                album.id = cursor.getLong(cursor.getColumnIndexOrThrow("albums__id"))
                album.msAlbumId = cursor.getLong(cursor.getColumnIndexOrThrow("albums_ms_album_id"))
                album.title = cursor.getString(cursor.getColumnIndexOrThrow("albums_album"))
                album.titleReading = cursor.getString(cursor.getColumnIndexOrThrow("albums_album_reading"))
                album.sortKey = cursor.getString(cursor.getColumnIndexOrThrow("albums_sort_key"))
                album.artistId = cursor.getLong(cursor.getColumnIndexOrThrow("albums_artist_id"))
                album.imageContentUri = cursor.getString(cursor.getColumnIndexOrThrow("albums_image_content_uri"))
                album.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("albums_image_url"))
                music.album = album

                val myHits = MyHits()
                myHits.myHitsId = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_my_hits_id"))
                myHits.cloudMusicId = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_cloud_music_id"))
                myHits.trackId = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_track_id"))
                // Same rule as the playlist item flag: only 1 is true.
                myHits.setDisplayFlag(cursor.getInt(cursor.getColumnIndexOrThrow("my_hits_display_flag")) == 1)
                myHits.playOrder = cursor.getInt(cursor.getColumnIndexOrThrow("my_hits_play_order"))
                myHits.registeredDate = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_registered_date"))
                myHits.myHitsCount = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_my_hits_count"))

                val myHitsCloudResource = CloudResource()
                myHitsCloudResource.id = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_cloud_resource__id"))
                myHitsCloudResource.trackId = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_cloud_resource_track_id"))
                myHitsCloudResource.onetimeUrl = cursor.getString(cursor.getColumnIndexOrThrow("my_hits_cloud_resource_onetime_url"))
                myHitsCloudResource.fileHash = cursor.getString(cursor.getColumnIndexOrThrow("my_hits_cloud_resource_file_hash"))
                myHitsCloudResource.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_cloud_resource_file_size"))
                myHitsCloudResource.contentUri = cursor.getString(cursor.getColumnIndexOrThrow("my_hits_cloud_resource_content_uri"))
                myHits.cloudResource = myHitsCloudResource
                music.setMyHits(myHits)

                val cloudRight = CloudRight()
                cloudRight.id = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights__id"))
                cloudRight.rightsNumber = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_rights_number"))
                cloudRight.rightsStatus = cursor.getInt(cursor.getColumnIndexOrThrow("cloud_rights_rights_status"))
                cloudRight.rightsOccursDate = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_rights_occurs_date"))
                cloudRight.trackId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_track_id"))
                cloudRight.track = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_track"))
                cloudRight.trackReading = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_track_reading"))
                cloudRight.discNumber = cursor.getInt(cursor.getColumnIndexOrThrow("cloud_rights_disc_number"))
                cloudRight.trackNumber = cursor.getInt(cursor.getColumnIndexOrThrow("cloud_rights_track_number"))
                cloudRight.highDuration = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_high_duration"))
                cloudRight.lowDuration = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_low_duration"))
                cloudRight.type = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_type"))
                cloudRight.rcMusicId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_rc_music_id"))
                cloudRight.rcMusic = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_rc_music"))
                cloudRight.rcMusicReading = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_rc_music_reading"))
                cloudRight.setArtistId(cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_artist_id")))
                cloudRight.artist = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_artist"))
                cloudRight.artistReading = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_artist_reading"))
                cloudRight.albumId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_album_id"))
                cloudRight.album = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_album"))
                cloudRight.albumReading = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_album_reading"))
                cloudRight.albumImage = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_album_image"))
                cloudRight.downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow("cloud_rights_download_status"))
                cloudRight.musicId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_music_id"))

                val cloudRightCloudResource = CloudResource()
                cloudRightCloudResource.id = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource__id"))
                cloudRightCloudResource.trackId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource_track_id"))
                cloudRightCloudResource.onetimeUrl = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource_onetime_url"))
                cloudRightCloudResource.fileHash = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource_file_hash"))
                cloudRightCloudResource.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource_file_size"))
                cloudRightCloudResource.contentUri = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource_content_uri"))
                cloudRight.cloudResource = cloudRightCloudResource
                music.cloudRight = cloudRight
                playlistItem.music = music
                // Each PlaylistItem is wrapped under the "playlist_item" key, and the loop below
                // unwraps it by that same key.
                val map = AdapterItem(287)
                map.put("playlist_item", playlistItem)
                musics.add(map)
            }
            } finally {
                cursor?.close()
            }

            // Rebuilt for each page, so each backupMusicList call sends only the rows of the
            // current page.
            val playlistItems = mutableListOf<PlaylistItem>()
            musics.forEach { item ->
                playlistItems.add(item["playlist_item"] as PlaylistItem)
            }

            // Advancing by the rows read rather than by requestCount stops the last, shorter page
            // from overshooting count.
            musicIndex += playlistItems.size//プレイリストに加えるmusicの数だけ增加

            val myPlaylistId = myPlaylist.myPlaylistId

            // Items go under the server-assigned myPlaylistId returned by the first phase.
            val result = useCase.playlistRepository.backupMusicList(myPlaylistId, playlistItems)
            // Same error handling as the playlist batches: the first failed page stops the run
            // before Progress for this playlist is emitted.
            if (result.isFailure) {
                val e = result.exceptionOrNull()
                val errorCode = (e as? ResponseException)?.errorCode
                    ?: 11
                emit(ApiResult.RequestError(errorCode))
                return
            }
        }

        // Emitted once per header after all its pages are uploaded, so the values run 1, 2, 3 up
        // to myPlaylists.size.
        emit(ApiResult.Progress(index + 1))
    }
    // By this point every header has been uploaded and reported; a header count that differs from
    // expectedPlaylistCount still ends with EmptyResult instead of Completed.
    if (expectedPlaylistCount != myPlaylists.size) {
        emit(ApiResult.EmptyResult(0))
        return
    }
    emit(ApiResult.Completed(0))
}
