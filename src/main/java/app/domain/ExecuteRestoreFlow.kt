package app.domain

import app.result.ApiResult
import com.ixvano.android.dhits.http.ResponseException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.CancellationException

class ExecuteRestoreFlow(
    private val useCase: MyPlaylistUseCase
) {
    operator fun invoke(): Flow<ApiResult<ProgressCount>> = flow {
        var downstream: Throwable? = null
        // A failure of the collector while it takes a progress value is kept and rethrown after
        // the sync ends, rather than turned into a result emitted to that collector.
        suspend fun emitProgress(progress: ProgressCount) =
            try { emit(ApiResult.Progress(progress)) } catch (e: Throwable) { downstream = e; throw e }
        val restoreResult = runCatching {
            // A sync left open ends before this one starts.
            useCase.restoreCache.stopSync()
            useCase.restoreCache.startSync()
            // The server's playlists take the place of the user's: theirs are asked for below by
            // server id, which the device's own playlists don't have.
            useCase.restoreCache.deleteUserPlaylists()
            // drop items whose playlist no longer exists
            useCase.restoreCache.deleteUserPlaylistItems()
            val response = useCase.playlistRepository.requestRestorePlaylistList(null)
            if (response.isFailure) {
                // A failed response without an exception still surfaces as a ResponseException.
                throw response.exceptionOrNull() ?: ResponseException()
            }
            val restore = response.getOrThrow()
            if (restore.result != 0L) {
                throw ResponseException(restore.result.toInt(), true)
            }
            // Total comes from restore.count, or 0 when absent; the done count starts at 0.
            val progress = ProgressCount(restore.count?.toInt() ?: 0, 0)
            emitProgress(progress)
            useCase.restoreAllPlaylists(restore)
            useCase.restoreCache.getPlaylists(0, 0).forEachIndexed { index, playlist ->
                useCase.requestRestoreMusicList(playlist.myPlaylistId, playlist.id, null)
                // The done count starts at 1, so three playlists report 1, 2, then 3.
                emitProgress(ProgressCount(progress.total, index + 1))
            }
        }
        val th = restoreResult.exceptionOrNull()
        downstream?.let { useCase.restoreCache.finishSync(); throw it }
        val result: ApiResult<ProgressCount> = if (th == null) {
            // The transaction is marked successful only when every step finished; any thrown
            // exception leaves it unmarked.
            useCase.restoreCache.setSyncSuccessful()
            ApiResult.Completed(ProgressCount(0, 0))
        } else if (th is ResponseException) {
            if (th.isApiError) ApiResult.ApiError(th.errorCode) else ApiResult.Error(th.errorCode)
        } else if (th is CancellationException) {
            ApiResult.EmptyResult(0)
        } else {
            ApiResult.Error(11)
        }
        // Runs on every path, success or failure, before the final result is emitted.
        useCase.restoreCache.finishSync()
        emit(result)
    }
}
