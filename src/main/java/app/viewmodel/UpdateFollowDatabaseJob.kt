/*
 * Runs RefreshFavoriteArtistCoroutine with the given list on the IO dispatcher and suspends until
 * it completes; nothing is returned or posted to LiveData.
 */
package app.viewmodel

import com.ixvano.android.dhits.data.AdapterItem
import app.domain.RefreshFavoriteArtistCoroutine
import com.ixvano.android.dhits.ui.viewmodel.FollowArtistViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * DB を更新するのみ。
 */
internal suspend fun FollowArtistViewModel.updateFollowDatabaseJob(list: List<AdapterItem>) {
    withContext(Dispatchers.IO) {
        RefreshFavoriteArtistCoroutine(followArtistUseCase, list)()
    }
}
