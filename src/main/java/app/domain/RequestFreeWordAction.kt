/*
 * Sends the search word fixed at construction to the search API repository's requestFreeWord.
 */
package app.domain

class RequestFreeWordAction(
    private val repository: SearchDataSource,
    private val searchWord: String
) {
    suspend operator fun invoke() =
        repository.searchApiRepository.requestFreeWord(searchWord)
}
