/*
 * Requests one page of BGM search results for a category when invoked.
 */
package app.domain

/**
 * BGM 検索をリクエストする
 */
class SearchBgmContinuation(
    private val useCase: SearchDataSource, private val category: Int, private val page: Int
) {
    suspend operator fun invoke() = useCase.searchApiRepository.requestBgm(category, page)
}
