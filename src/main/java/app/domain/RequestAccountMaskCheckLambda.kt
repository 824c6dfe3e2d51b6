/*
 * Invoking it sends the account mask check request through the account API repository, with no
 * arguments.
 */
package app.domain

/**
 * アカウントマスクチェックAPIのリクエストを実行する。
 */
class RequestAccountMaskCheckLambda internal constructor(private val useCase: AccountDataUseCase) {
    suspend operator fun invoke() = useCase.accountApiRepository.requestAccountMaskCheck()
}
