/*
 * Invoking it asks the playlist repository to delete the playlist whose id was given at
 * construction.
 */
package app.domain

/**
 * プレイリストの削除処理の呼び出しのリクエストを実行する。
 * @param playlistId プレイリストID。
 */
class DeletePlaylistLambda internal constructor(private val useCase: PlaylistUseCase, private val playlistId: Long) {
    suspend operator fun invoke() = useCase.playlistRepository.deletePlaylist(playlistId)
}
