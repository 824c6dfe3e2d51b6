/*
 * Receives the ID of a newly created playlist. If the fragment is still attached to an activity,
 * the ID is set as the playlist_id extra with RESULT_OK and the created-playlist toast is shown.
 * Without an activity, neither the result nor the toast happens.
 */
package app.ui.callbacks

import android.app.Activity
import android.content.Intent
import com.ixvano.android.dhits.R

class PlaylistCreatedHandler(private val owner: FragmentArgHolderTwo) :
    (@JvmSuppressWildcards Long) -> Unit {
    /**
     * 新規プレイリスト作成成功、Activityにセット
     * @param id Long
     */
    override fun invoke(id: Long) {
        owner.run {
            // アクティビティが保持されている場合
            activity?.also {
                // プレイリストID
                val intent: Intent = Intent().apply { putExtra("playlist_id", id) }
                // セット
                it.setResult(Activity.RESULT_OK, intent)
                // Toast表示
                requireContext().getString(R.string.toast_message_create_playlist).also { message ->
                    showToastMessage(message)
                }
            }
        }
    }
}
