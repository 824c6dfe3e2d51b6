/*
 * Searches video programs by free word for one page through the search API repository and returns
 * that result unchanged.
 */
package app.domain

/**
 * フリーワードで動画を検索するコルーチン
 */
class SearchFreeWordVideosCoroutine(val useCase: SearchDataSource,
                                    val freeWord: String,
                                    val page: Int
) {

    suspend operator fun invoke() =
        useCase.searchApiRepository.requestFreeWordVideoPrograms(freeWord, page)
}
