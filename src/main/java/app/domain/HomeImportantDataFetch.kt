/*
 * fetch returns homeRepository.getHomeImportantData() from the given HomeItemParser.
 */
package app.domain

class HomeImportantDataFetch(
    private val useCase: HomeItemParser
) {
    suspend fun fetch() = useCase.homeRepository.getHomeImportantData()
}
