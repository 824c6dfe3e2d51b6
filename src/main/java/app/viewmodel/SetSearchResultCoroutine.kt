/*
 * Searches the library with condition, saves the view model's query (not condition) as a search
 * condition when set, and replaces items with a copy of the results.
 */
package app.viewmodel

internal class SetSearchResultCoroutine(private val viewModel: LibrarySearchViewModel, private val condition: String) {
    suspend operator fun invoke() {
        viewModel.librarySearchUseCase.searchAll(condition).also { list ->
            viewModel.query?.let { viewModel.preferenceUseCase.preferenceRepository.addSearchCondition(it) }
            viewModel.items.value = ArrayList(list)
        }
    }
}
