/*
 * Deletes the cached local file of each cloud resource in a list, then tidies the database. A
 * resource whose track is still in My Hits keeps its cloud_resource row with only the file info
 * cleared. Any other resource loses both its cloud_resource and radio_download rows. The database
 * handle comes from MusicDatabase.getInstance with the stored Context.
 */
package app.domain

import android.content.Context
import app.database.CloudResourceTable
import app.database.MusicDatabase
import app.database.MyHitsTable
import app.database.RadioDownload
import app.util.MediaCacheManager
import com.ixvano.android.dhits.data.CloudResource
import com.ixvano.android.dhits.data.repository.MyHitsRepository

class CloudResourceSync(
    private val context: Context,
    val myHitsRepository: MyHitsRepository
) {
    /**
     * クラウドリソースのローカルファイルを削除し、DBのレコードを整理する
     */
    fun syncResources(cloudResources: List<CloudResource?>): Boolean {
        // Any exception thrown during the loop stops it and returns false; true is returned only
        // when every element was processed without throwing.
        return try {
            val musicDatabase = MusicDatabase.getInstance(context)

            // Null entries and resources with a null contentUri are skipped, and a file that fails
            // to delete leaves that resource's database rows untouched.
            cloudResources.forEach { cloudResource ->
                cloudResource?.let { resource ->
                    // ファイル削除に成功した場合のみDBを更新
                    resource.contentUri?.let { resourcePath ->
                        if (MediaCacheManager.deleteFilePath(resourcePath)) {
                            resource.id.let { resourceId ->
                                val myHitsTable = MyHitsTable()
                                // A non-null My Hits row for the resource's trackId picks the
                                // branch, while both branches update rows by the resource id.
                                if (myHitsTable.findMyHitByTrackId(musicDatabase, resource.trackId) != null) {
                                    resource.contentUri
                                    // MyHits登録済みの場合はcloud_resourceのファイル情報のみクリア
                                    CloudResourceTable.clearFileInfo(musicDatabase, resourceId)
                                } else {
                                    resource.contentUri
                                    // cloud_resourceのレコード削除
                                    val cloudResourceTable = CloudResourceTable()
                                    cloudResourceTable.deleteById(musicDatabase, resourceId)
                                    // radio_downloadのレコード削除
                                    val radioDownloadTable = RadioDownload()
                                    // radio_download rows are matched by the cloud resource id,
                                    // after the cloud_resource row itself has been deleted.
                                    radioDownloadTable.deleteByCloudResource(musicDatabase, resourceId)
                                }
                            }
                        }
                    }
                }
            }
            true
        } catch (e: Exception) {
            e.message
            false
        }
    }
}
