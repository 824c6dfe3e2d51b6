package app.viewmodel2

internal class SetSearchResultCoroutine(private val viewModel: LibrarySearchViewModel, private val condition: String) {
    suspend operator fun invoke() {
        // The history records viewModel.query, not condition, because the two are passed
        // separately and may differ.
        viewModel.librarySearchUseCase.searchAll(condition).also { list ->
            viewModel.preferenceUseCase.addSearchCondition(viewModel.query)
            viewModel.items.value = r8.a0_2.o0(list)
        }
    }
}
