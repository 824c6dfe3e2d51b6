/*
 * Hands the given adapter items to the favorite artist repository's refresh call and returns
 * nothing.
 */
package app.domain

import com.ixvano.android.dhits.data.AdapterItem

/**
 * お気に入りアーティストを更新するユースケースのコルーチン
 */
class RefreshFavoriteArtistCoroutine(
    val useCase: FollowArtistRepositoryHolder,
    val items: List<AdapterItem>
) {

    suspend operator fun invoke() {
        useCase.favoriteArtistRepository.refresh(items)
    }
}
