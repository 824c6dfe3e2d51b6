package app.domain

/**
 * Returns the repository's deleted My Hits musics without rewrapping.
 */
class DeletedMyHitsLoader(private val useCase: MyHitsUseCase) {
    suspend operator fun invoke() = useCase.myHitsRepository.getDeletedMyHitsMusics()
}
