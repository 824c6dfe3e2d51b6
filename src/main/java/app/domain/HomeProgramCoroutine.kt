/*
 * Fetches the home program for its programId, unchanged from the repository.
 */
package app.domain

class HomeProgramCoroutine(
    private val useCase: HomeItemParser,
    private val programId: Long
) {
    suspend fun request() = useCase.homeApiRepository.requestHomeProgram(programId)
}
