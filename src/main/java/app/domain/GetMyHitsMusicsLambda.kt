/*
 * Invoking it returns the My Hits musics from the holder's My Hits repository, not the API one.
 */
package app.domain

/**
 * MyHitsの楽曲情報を返す。
 */
class GetMyHitsMusicsLambda internal constructor(private val useCase: MyHitsUseCase) {
    suspend operator fun invoke() = useCase.myHitsRepository.getMyHitsMusics()
}
