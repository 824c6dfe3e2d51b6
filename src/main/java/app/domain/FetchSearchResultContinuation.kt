package app.domain

class FetchSearchResultContinuation(private val searchUseCase: SearchUseCase) {

    /**
     * Searches artists, albums and songs for the keyword.
     */
    suspend operator fun invoke(keyword: String) = searchUseCase.searchAll(keyword)
}
