package app.model

/**
 * One page of the playlists backed up on the server: the id to ask for the next page (0 when
 * none), the date of the last backup as shown, and the playlists.
 */
data class PlaylistBackupInfo(
    val nextMyPlaylistId: Long,
    val updateDate: String,
    val items: List<MyPlaylist>,
) {
    companion object {
        @JvmField
        val EMPTY = PlaylistBackupInfo(0L, "", emptyList())
    }
}
