package app.viewmodel2

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.FollowArtistViewModel

/**
 * DB を更新するのみ。
 */
internal suspend fun FollowArtistViewModel.updateFollowDatabaseJob(list: List<AdapterItem>) {
    // Only the database is written; this job sets no LiveData or event.
    followArtistUseCase.updateFollowArtists(list)
}
