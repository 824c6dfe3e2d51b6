/*
 * Suspending call that runs deleteByUserId on the home repository reached through HomeItemParser.
 */
package app.domain

class DeleteByUserIdContinuation(private val homeUseCase: HomeItemParser) {

    suspend operator fun invoke() {
        homeUseCase.homeRepository.deleteByUserId()
    }
}
