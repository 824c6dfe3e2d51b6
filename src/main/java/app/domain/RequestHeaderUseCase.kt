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
)
