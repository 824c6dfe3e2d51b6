package app.domain

/**
 * Builds the My Hits order parameter from empty display and hidden lists (deleted My Hits are
 * appended as hidden).
 */
class RequestParameterContinuation(private val useCase: MyHitsUseCase) {
    suspend operator fun invoke() = useCase.buildMyHitsPairs(ArrayList(), ArrayList())
}
