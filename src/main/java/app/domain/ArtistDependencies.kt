package app.domain

import com.ixvano.android.dhits.data.repository.ArtistRepository
import com.ixvano.android.dhits.data.repository.ResourcesRepository

/**
 * アーティスト処理の依存を束ねる。
 */
class ArtistDependencies internal constructor(internal val resourcesRepository: ResourcesRepository, internal val artistRepository: ArtistRepository) {
    /** artist_programs_video of an artist, from the offset nextIndex. */
    suspend fun getArtistVideoPrograms(artistId: Long, nextIndex: Int) = ArtistVideoProgramLambda(this, artistId, nextIndex)()
}
