/*
 * Declares kotlinx.serialization shapes for playlist restore and backup responses, grouped under
 * one holder class, and maps two of them to app model objects. Backup list data becomes a
 * PlaylistBackupInfo with defaults filling missing fields. Each music entry becomes a
 * PlaylistRepositoryData tied to a playlist row id that the caller supplies.
 */
package com.ixvano.android.dhits.http.response

import java.util.Locale
import app.model.MyPlaylist
import app.model.PlaylistBackupInfo
import app.model.PlaylistRepositoryData
import kotlinx.serialization.Serializable

/**
 * MyPlaylist のレスポンス
 */
class MyPlaylistResponse {
    /**
     * The list is nullable with an empty default: a missing key decodes to an empty list, while an
     * explicit JSON null stays null.
     */
    @Serializable
    data class MyPlaylistRestore(
        val result: Long,
        val parsedNextMyPlaylistId: Long? = null,
        val count: Long? = null,
        val myPlaylistList: List<MyPlaylistSignature>? = emptyList()
    )

    @Serializable
    data class MyPlaylistSignature(
        val myPlaylistId: Long,
        val title: String
    )

    /**
     * musicList is non-nullable, so a missing key gives an empty list.
     */
    @Serializable
    data class MyPlaylistMusicRestore(
        val result: Long,
        val parsedNextPlaylistMusicId: Long? = null,
        val musicList: List<MyPlaylistMusic> = emptyList()
    )

    @Serializable
    data class MyPlaylistMusic(
        val contentsType: Long,
        val trackId: Long? = null,
        val myhitsId: Long? = null,
        val trackName: String?= null,
        val albumTitle: String?= null,
        val artistName: String?= null
    )

    @Serializable
    data class MyPlaylistBackupList(
        val result: Long,
        val parsedNextMyPlaylistId: Long? = null,
        val updateDate: Long? = null,
        val myPlaylistList: List<MyPlaylistBackupItem> = emptyList()
    )

    @Serializable
    data class MyPlaylistBackupItem(
        val myPlaylistId: Long,
        val title: String,
        val imageUrl: String? = null,
        val firstTrackId: Long? = null,
        val firstContentsType: Long? = null,
        val error: String? = null
    )

    @Serializable
    data class MyPlaylistBackup(
        val result: Long,
        val myPlaylistList: List<MyPlaylistHeader>? = emptyList(),
        val parsedErrorCode: Long? = null,
        val errorMessage: String? = null,
        val errorList: List<ErrorInfo>? = emptyList()
    )

    @Serializable
    data class MyPlaylistBackupComplete(
        val result: Long,
        val parsedErrorCode: Long? = null)

    @Serializable
    data class MyPlaylistHeader(
        val myPlaylistId: Long,
        val devicePlaylistId: String
    )

    @Serializable
    data class ErrorInfo(
        val devicePlaylistId: String?
    )

    @Serializable
    data class MyPlaylistMusicBackup(
        val result: Long
    )
}

/**
 * A missing next id becomes 0 and a missing date an empty string; a null error or imageUrl on an
 * item becomes an empty string.
 */
fun MyPlaylistResponse.MyPlaylistBackupList.toMyPlaylistBackupInfo() = PlaylistBackupInfo(
    parsedNextMyPlaylistId ?: 0L,
    updateDate?.let {
        // updateDate is treated as epoch seconds and scaled to milliseconds for the %t
        // conversions, so 90 becomes 90000. It is printed as year/month/day hour:minute on a
        // 24-hour clock in the default time zone.
        String.format(Locale.ENGLISH, "%1\$tY/%1\$tm/%1\$td %1\$TH:%1\$TM", it * 1000)
    } ?: "",
    myPlaylistList.map {
        MyPlaylist(it.title, it.error ?: "", it.imageUrl ?: "")
    },
)

/**
 * Arguments are positional, so artistName is passed before trackName and albumTitle.
 */
fun MyPlaylistResponse.MyPlaylistMusic.toRepositoryData(playlistRowId: Long) = PlaylistRepositoryData(
    playlistRowId,
    contentsType,
    trackId,
    artistName,
    trackName,
    albumTitle,
)
