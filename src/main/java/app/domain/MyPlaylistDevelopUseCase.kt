/*
 * Generates playlist test data in the local database and removes the playlist backup.
 * restoreMyPlaylist creates a batch of numbered playlists in one restore call. saveRandomMusic
 * fills a given playlist with random tracks from the music table, through the same repository's
 * database. deleteBackup calls the backup client on the IO dispatcher.
 */
package app.domain

import android.content.Context
import app.database.MusicTable
import app.http.callbacks.MyPlaylistBackupDeleteClient
import app.model.PlaylistRepositoryData
import app.playback.PlaylistSyncRepository
import app.playback.SingletonHolder
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.http.request.MyPlaylistContentsType
import com.ixvano.android.dhits.http.response.MyPlaylistResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyPlaylistDevelopUseCase(context: Context) {
    private val playlistRepository = PlaylistSyncRepository.getInstance(context)

    /** The local playlists, synced in one transaction by the dummy-playlist tools. */
    val database: PlaylistSyncRepository
        get() = playlistRepository
    private val settings = SingletonHolder.getInstance()
    private val backupRepository = MyPlaylistBackupDeleteClient(context)

    // The suffix is the index, padded to the digit count of the total playlist count.
    private fun restoreMyPlaylistSignature(
        playlistId: Long, playlistName: String, index: Int, resultCount: Int,
    ) = MyPlaylistResponse.MyPlaylistSignature(
        playlistId,
        playlistName.plus("_".plus(index.toString().padStart(resultCount.toString().length, '0')))
    )

    /**
     * Playlist ids run from getResultCount + 1 to getResultCount + resultCount. For example, base
     * 10, count 3 and name "test" give ids 11 to 13, named test_1 to test_3, and a count of 12
     * gives suffixes _01 to _12.
     */
    fun restoreMyPlaylist(
        getResultCount: Long,
        name: String,
        resultCount: Int,
    ): List<Long> {
        return (1..resultCount).map {
            restoreMyPlaylistSignature(getResultCount + it, name, it, resultCount)
        }.run {
            playlistRepository.restorePlaylists(
                MyPlaylistResponse.MyPlaylistRestore(
                    0L,
                    count = resultCount.toLong(),
                    myPlaylistList = this
                )
            )
        }
    }

    // Picks random music repeatedly until resultCount items with a valid id have been saved,
    // or until a pass saves none.
    fun saveRandomMusic(
        playlistId: Long,
        resultCount: Int,
    ) {
        // saveCount is the number of items stored so far and the base position for the next pass,
        // and upper is the row limit for the next query.
        var saveCount = 0
        var upper = 0
        do {
            // Only the first pass enters with upper at 0, which sets the limit to the full count.
            if (upper >= resultCount || upper == 0) {
                upper = resultCount
            }
            MusicTable().selectMusicItems(
                playlistRepository.database,
                null,
                " ORDER BY RANDOM() LIMIT ".plus(upper)
            ).map {
                it["music"] as Music
            }.apply {
                // Every item stored in one pass shares this timestamp.
                val saveTime = System.currentTimeMillis()
                var count = 0
                forEachIndexed { index, music ->
                    val contentId = music.id
                    val contentsType = when {
                        music.isMyHits -> MyPlaylistContentsType.CONTENTS_TYPE_MY_HITS
                        music.isCloudRights -> MyPlaylistContentsType.CONTENTS_TYPE_CLOUD_RIGHTS
                        else -> MyPlaylistContentsType.CONTENTS_TYPE_LOCAL
                    }.type.toLong()
                    val playlistItem = PlaylistRepositoryData(
                        musicId = contentId,
                        contentsType = contentsType,
                        trackId = music.trackId,
                        artistName = music.artist.name,
                        trackName = music.title,
                        albumTitle = music.album?.title,
                    )
                    // Rows with a negative id are skipped and don't advance the position, so
                    // positions stay consecutive across passes.
                    if (contentId > -1L) {
                        playlistRepository.insertPlaylistItem(saveCount + count, playlistId, playlistItem, saveTime)
                        count++
                    }
                }
                saveCount += count
                // For example, with resultCount 5 and a first pass that stores 3, the next query
                // asks for 2 rows. A pass that stores none ends the loop even when short. Nothing
                // excludes tracks already stored, so later passes can repeat them.
                upper = if (count == 0) 0 else resultCount - saveCount
            }
        } while (upper > 0)
    }

    suspend fun deleteBackup() {
        // The deletion runs on the IO dispatcher, and the returned Result is inspected back on the
        // caller's context.
        withContext(Dispatchers.IO) {
            backupRepository.deleteBackup()
        }.onFailure {
            it.message
        }.onSuccess {
            if (it != 0) {
                it.toString()
            }
        }
    }

}
