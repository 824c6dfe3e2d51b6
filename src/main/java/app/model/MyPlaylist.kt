package app.model

/** A playlist backed up on the server, as the backup list shows it. */
data class MyPlaylist(
    val title: String,
    val error: String,
    val imageUrl: String,
)
