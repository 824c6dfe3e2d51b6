/*
 * Forwards the ordered (Long?, Boolean) pairs to the MyHits order request.
 */
package app.domain

class RequestMyHitsOrderCoroutine(
    private val useCase: MyHitsUseCase,
    private val orders: List<Pair<Long?, Boolean>>
) {
    suspend fun request() =
        useCase.myHitsApiRepository.requestOrderAsync(orders)
}
