/*
 * Suspending call returning findAllJson from the home repository held by HomeItemParser.
 */
package app.domain

class HomeDataContinuation(val homeUseCase: HomeItemParser) {

    suspend operator fun invoke() = homeUseCase.homeRepository.findAllJson()
}
