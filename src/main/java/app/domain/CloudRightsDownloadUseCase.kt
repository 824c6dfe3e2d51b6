package app.domain

import com.ixvano.android.dhits.data.repository.CloudRightsDownloadRepository

/**
 * クラウドコンテンツ権利ダウンロード関連のユースケース
 */
class CloudRightsDownloadUseCase(
    /**
     * リポジトリ
     */
    val cloudRightsDownloadRepository: CloudRightsDownloadRepository
) {
    /** The download service's controls (bind, start, stop), as the view models name them. */
    val downloader: CloudRightsDownloadRepository get() = cloudRightsDownloadRepository
}
