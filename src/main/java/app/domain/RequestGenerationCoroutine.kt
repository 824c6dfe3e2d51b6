/*
 * Requests generations for the given page and size from the search API repository and returns that
 * result unchanged.
 */
package app.domain

/**
 * 世代を取得するユースケースのコルーチン
 */
class RequestGenerationCoroutine(
    val useCase: SearchDataSource,
    val page: Int,
    val size: Int
) {

    suspend operator fun invoke() =
        useCase.searchApiRepository.requestGeneration(page, size)
}
