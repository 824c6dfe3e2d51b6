package com.ixvano.android.dhits.http.response

import java.util.Locale

import app.model.MyPlaylist
import app.model.PlaylistBackupInfo
import app.model.PlaylistRepositoryData

fun MyPlaylistResponse.MyPlaylistBackupList.toMyPlaylistBackupInfo() = PlaylistBackupInfo(
    parsedNextMyPlaylistId ?: 0L,
    updateDate?.let {
        String.format(Locale.ENGLISH, "%1\$tY/%1\$tm/%1\$td %1\$TH:%1\$TM", it * 1000)
    } ?: "",
    myPlaylistList.map {
        MyPlaylist(it.title, it.error ?: "", it.imageUrl ?: "")
    },
)

fun MyPlaylistResponse.MyPlaylistMusic.toRepositoryData(playlistRowId: Long) = PlaylistRepositoryData(
    playlistRowId,
    contentsType,
    trackId,
    artistName,
    trackName,
    albumTitle,
)
