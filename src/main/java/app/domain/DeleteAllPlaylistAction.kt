/*
 * Deletes all user playlists and their items in one sync session. A failure skips
 * setSyncSuccessful and is returned in the Result, and stopSync runs after either outcome.
 */
package app.domain

/**
 * マイプレイリストを全削除するアクション
 */
class DeleteAllPlaylistAction(
    private val playlistUseCase: MyPlaylistDevelopUseCase,
) {
    suspend operator fun invoke(): Result<Unit> {
        return with(playlistUseCase) {
            kotlin.runCatching {
                database.startSync()
                database.deleteUserPlaylists()
                database.deleteUserPlaylistItems()
                database.setSyncSuccessful()
            }.also { database.stopSync() }
        }
    }
}
