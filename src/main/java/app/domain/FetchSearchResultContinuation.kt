package app.domain

class FetchSearchResultContinuation(private val searchUseCase: SearchUseCase) {

    /**
     * Always calls fetchSearchResult with null, so there is no caller-supplied argument.
     */
    suspend operator fun invoke() = searchUseCase.fetchSearchResult(null)
}
