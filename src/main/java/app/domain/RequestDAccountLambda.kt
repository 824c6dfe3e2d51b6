package app.domain

/**
 * dアカウントAPIのリクエストを実行する。
 * @param accountId アカウントID。
 * @param remember リクエストに渡すフラグ。
 */
class RequestDAccountLambda internal constructor(private val useCase: AccountDataUseCase, private val accountId: String, private val remember: Boolean) {
    /**
     * accountId and remember are fixed at construction and sent on every invoke.
     */
    suspend operator fun invoke() = useCase.accountApiRepository.requestDAccount(accountId, remember)
}
