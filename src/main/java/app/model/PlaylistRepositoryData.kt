package app.model

/**
 * A song to store in a local playlist: the music row it points at, how it came in (contents type
 * 1 local, 2 My Hits, 3 purchased), and the names kept for restoring a local track.
 */
data class PlaylistRepositoryData(
    val musicId: Long,
    val contentsType: Long,
    val trackId: Long?,
    val artistName: String?,
    val trackName: String?,
    val albumTitle: String?,
)
