/*
 * Asks the user for write access to the given media URIs by starting a MediaStore write request
 * through the fragment, tagged with its storage request code; below API 30 nothing happens.
 */
package app.ui.callbacks

import android.net.Uri
import android.os.Build
import android.provider.MediaStore

/**
 * 削除対象の端末ファイルへの書き込み許可リクエストを発行する
 */
class MediaDeleteRequestHandler(
    private val fragment: ActivityEntryTarget
) : (List<Uri>) -> Unit {

    override fun invoke(deleteUriList: List<Uri>) {
        //書き込み許可リクエストの発行
        if (Build.VERSION_CODES.R <= Build.VERSION.SDK_INT) {
            // A missing activity or any thrown exception ends the call without a request.
            try {
                fragment.activity?.let {
                    val deletePendingIntent = MediaStore.createWriteRequest(it.contentResolver, deleteUriList)
                    fragment.startIntentSenderForResult(
                        deletePendingIntent.intentSender,
                        fragment.requestCodeStorage,
                        null,
                        0,
                        0,
                        0,
                        null
                    )
                }
            } catch (e: Exception) {
                // リクエストに失敗した場合は何もしない
            }
        }
    }
}
