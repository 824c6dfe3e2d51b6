/*
 * Holds the my-page and favorite artist repositories for the follow artist coroutines. Each method
 * builds a fresh coroutine around this holder and invokes it at once.
 */
package app.domain

import com.ixvano.android.dhits.data.AdapterItem

import com.ixvano.android.dhits.data.repository.FavoriteArtistRepository
import com.ixvano.android.dhits.data.repository.MyPageApiRepository

class FollowArtistRepositoryHolder(
    val myPageRepository: MyPageApiRepository,
    val favoriteArtistRepository: FavoriteArtistRepository
) {
    suspend fun requestFollowArtists() = RequestFollowArtistsCoroutine(this)()

    /**
     * Passes the items unchanged to the favorite artist repository's refresh call.
     */
    suspend fun updateFollowArtists(items: List<AdapterItem>) = RefreshFavoriteArtistCoroutine(this, items)()
}
