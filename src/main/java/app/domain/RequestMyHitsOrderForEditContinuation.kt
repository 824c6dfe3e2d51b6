package app.domain

class RequestMyHitsOrderForEditContinuation(private val myHitsUseCase: MyHitsUseCase) {

    /**
     * Always passes null to requestMyHitsOrderForEdit; callers supply no argument.
     */
    suspend operator fun invoke() = myHitsUseCase.requestMyHitsOrderForEdit(null)
}
