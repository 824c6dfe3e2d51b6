package app.domain

import com.ixvano.android.dhits.data.repository.RequestHeaderRepository

/**
 * リクエストヘッダー関連のユースケース
 */
class RequestHeaderUseCase(
    /**
     * リポジトリ
     */
    val requestHeaderRepository: RequestHeaderRepository
) {
    /** The remote configuration values (review mode and version) as the web screen reads them. */
    val config: RequestHeaderRepository get() = requestHeaderRepository
}
