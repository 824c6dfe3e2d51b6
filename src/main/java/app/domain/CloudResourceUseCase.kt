package app.domain

import com.ixvano.android.dhits.data.repository.CloudResourceRepository

/**
 * クラウドリソース関連のユースケース
 */
class CloudResourceUseCase(
    /**
     * リポジトリ
     */
    val cloudResourceRepository: CloudResourceRepository
)
