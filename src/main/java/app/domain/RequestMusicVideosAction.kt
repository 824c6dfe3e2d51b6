/*
 * Requests one page of music videos through the search data source's repository.
 */
package app.domain

class RequestMusicVideosAction internal constructor(
    private val searchUseCase: SearchDataSource,
    private val page: Int,
) {
    suspend operator fun invoke() = searchUseCase.searchApiRepository.requestMusicVideos(page)
}
