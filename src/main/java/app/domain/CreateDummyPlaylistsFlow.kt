/*
 * Creates dummy playlists inside one sync session. It reads the newest stored playlist id and asks
 * restoreMyPlaylist for playlists made with the name prefix and count, then fills each one through
 * saveRandomMusic from startIndex and emits progress to the collector. Sync is marked successful
 * only when the whole block finishes.
 */
package app.domain

import kotlinx.coroutines.flow.FlowCollector
import app.result.ApiResult

/**
 * ダミーのマイプレイリストを作成するFlow
 * @see [MyPlaylistDevelopUseCase.createDummyPlaylists]
 */
class CreateDummyPlaylistsFlow(
    private val useCase: MyPlaylistDevelopUseCase,
    private val namePrefix: String,
    private val count: Int,
    private val startIndex: Int
) {

    /**
     * Failures inside the block are not thrown to the caller; they are emitted as RequestError, and
     * stopSync runs after either outcome.
     */
    suspend operator fun invoke(collector: FlowCollector<ApiResult<Int>>) {
        runCatching {
            useCase.database.startSync()

            val latestPlaylist = useCase.database.latestPlaylist
            // With no stored playlist, the new playlists are based on id 0.
            val latestId = latestPlaylist?.myPlaylistId ?: 0L

            collector.emit(ApiResult.Progress(0))

            useCase.restoreMyPlaylist(latestId, namePrefix, count)
                .forEachIndexed { index, playlistId ->
                    useCase.saveRandomMusic(playlistId, startIndex)
                    // Progress counts the playlists already filled, so the first one emits 1.
                    collector.emit(ApiResult.Progress(index + 1))
                }

        }
            .onSuccess {
                useCase.database.setSyncSuccessful()
                collector.emit(ApiResult.Completed(count))
            }
            .onFailure { collector.emit(ApiResult.RequestError(exception = it)) }

        .also { useCase.database.stopSync() }
    }
}
