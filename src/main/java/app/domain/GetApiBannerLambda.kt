/*
 * Invoking it requests the My Hits banner through the API repository.
 */
package app.domain

/**
 * MyHitsバナー取得Web API呼び出しのリクエストを実行する。
 */
class GetApiBannerLambda internal constructor(private val useCase: MyHitsUseCase) {
    suspend operator fun invoke() = useCase.myHitsApiRepository.requestBanner()
}
