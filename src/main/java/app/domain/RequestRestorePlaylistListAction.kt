/*
 * Hands the given restore response to the use case's restoreAllPlaylists and returns that call's
 * result.
 */
package app.domain

import com.ixvano.android.dhits.http.response.MyPlaylistResponse

class RequestRestorePlaylistListAction(
    private val repository: MyPlaylistUseCase
) {
    suspend operator fun invoke(restore: MyPlaylistResponse.MyPlaylistRestore) =
        repository.restoreAllPlaylists(restore)
}
