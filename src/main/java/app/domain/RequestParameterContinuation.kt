package app.domain

/**
 * Builds the request parameter with null passed for both arguments.
 */
class RequestParameterContinuation(private val useCase: MyHitsUseCase) {
    suspend operator fun invoke() = useCase.createRequestParameter(null, null)
}
