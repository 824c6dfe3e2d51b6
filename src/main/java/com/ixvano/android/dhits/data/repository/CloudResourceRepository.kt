/*
 * Reads download sizes and downloaded program resources from the shared music database, and clears
 * a stored file entry by id. Each size is summed in the database, divided by ByteSizes.GB to two
 * decimals rounding up, and given a " GB" suffix. A sum of 1.231 times ByteSizes.GB therefore
 * reads "1.24 GB".
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import app.constants.ByteSizes
import app.database.CloudResourceTable
import app.database.MusicDatabase
import com.ixvano.android.dhits.data.CloudResource
import java.math.RoundingMode

/**
 * クラウドリソースを管理するレポジトリクラス
 *
 * @param context アプリケーションコンテキスト
 */
class CloudResourceRepository(private val context: Context) {

    /**
     * One database instance, fetched at construction, serves every query in this class.
     */
    private val mSelectionDB = MusicDatabase.getInstance(context)

    /**
     * マイ・ヒッツダウンロード済み容量を取得します
     *
     * @return マイ・ヒッツダウンロード済み容量を表す文字列
     */
    fun getMyHitsCacheSizeString() = "${
        CloudResourceTable.CloudResourceQueries.sumMyHitsDownloadSize(mSelectionDB)
            .divide(ByteSizes.GB, 2, RoundingMode.UP)} GB"

    /**
     * ダウンロード済み番組のリソース一覧を取得する
     *
     * @return ダウンロード済み番組のリソース一覧
     */
    fun getProgramCloudResource(): List<CloudResource> {
        return CloudResourceTable.CloudResourceQueries.findRadioDownloadResources(mSelectionDB)
    }

    /**
     * 番組ダウンロード済み容量を取得する
     *
     * @return 番組ダウンロード済み容量を表す文字列
     */
    fun getProgramCacheSizeString() = "${
        CloudResourceTable.CloudResourceQueries.sumRadioDownloadSize(mSelectionDB)
            .divide(ByteSizes.GB, 2, RoundingMode.UP)} GB"

    /**
     * リソースファイルをクリアする
     *
     * @param fileId ファイルID
     */
    fun clearCloudResourceCache(fileId: Long) {
        return CloudResourceTable.CloudResourceQueries.clearFileInfo(mSelectionDB, fileId)
    }
}
