/*
 * Requests memories for the given page and size from the search API repository and returns that
 * result unchanged.
 */
package app.domain

/**
 * メモリーを取得するユースケースのコルーチン
 */
class RequestMemoryCoroutine(
    val useCase: SearchDataSource,
    val page: Int,
    val size: Int
) {

    suspend operator fun invoke() =
        useCase.searchApiRepository.requestMemory(page, size)
}
