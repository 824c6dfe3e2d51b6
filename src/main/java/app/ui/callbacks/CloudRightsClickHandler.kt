/*
 * Handles clicks on download list rows and on the status buttons of a cloud rights screen, acting
 * on the fragment it is given. A row click records the right's id as the fragment's
 * selectedRightId and then plays or downloads it, depending on that id's status in the view
 * model's downloadStatusManager. The status buttons download everything not yet downloaded,
 * shuffle-play, or open playlist editing. Coroutines run in the view model's viewModelScope, so
 * they are tied to the view model's lifetime rather than the fragment's. Analytics events go
 * through the application's repository, and are skipped when getDhitsApplication() or screenId
 * returns null.
 */
package app.ui.callbacks

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.lifecycle.viewModelScope
import app.adapter.DownloadAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.PlaylistEditActivity
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.CloudRight
import analytics.ArgKey
import kotlinx.coroutines.launch
import app.state.NetworkStateChecker
import app.ui.callbacks.ComponentHostOne as CloudRightsFragment
import app.viewmodel.CloudRightPlay
import app.viewmodel.CloudRightsPlayShuffleCoroutine

/**
 * ダウンロード/ダウンロードリストの項目クリック処理
 */
class CloudRightsClickHandler(cloudRightsFragment: CloudRightsFragment, context: Context) : DownloadAdapter.DownloadListener {

    private val fragment = cloudRightsFragment
    private val context: Context = context

    override fun onItemClick(item: AdapterItem?) {
        //ダウンロードを実行する
        val cloudRight = item?.get("cloud_right") as CloudRight?
        cloudRight?.let { right ->
            fragment.selectedRightId = right.id.toString()
            // The status is turned into an ordinal: 1 starts playback of the right, 4 or 5 start a
            // single download, and any other value does nothing.
            when (NetworkStateChecker.ordinalOf(fragment.viewModel.downloadStatusManager.getOrCreateStatus(right.id.toString()).status)) {
                1 -> {
                    fragment.viewModel.viewModelScope.launch { CloudRightPlay(fragment.viewModel, right).run() }
                }
                4, 5 -> {
                    // Clearing downloadAll marks this as a single-item download, as opposed to the
                    // remaining-all path in onStatusClick.
                    fragment.downloadAll = false
                    fragment.viewModel.startDownload(fragment.selectedRightId)
                    fragment.getDhitsApplication()?.apply {
                        val track = right.rcMusic
                        val artist = right.artist
                        // The download event is logged only when the right has both a track and an
                        // artist and the fragment has a screen id.
                        if (track != null && artist != null) {
                            fragment.screenId
                                ?.let {
                                    repository.logTwoParamEvent(
                                        29,
                                        it,
                                        ArgKey.songName, track,
                                        ArgKey.artistName, artist
                                    )
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * The id selects the action: 14 downloads the rest, 2 shuffles, 3 opens playlist editing, and
     * any other id is ignored.
     */
    override fun onStatusClick(id: Int) {
        when (id) {
            14 -> {  //のこり全部ダウンロード
                fragment.downloadAll = true
                fragment.viewModel.fetchNotYetDownloadList()
                fragment.getDhitsApplication()?.run {
                    fragment.screenId?.let { repository.logOptionalParamEvent(28,it, ArgKey.selectionType, "全て") }
                }
            }
            2 -> {  //シャッフル再生
                val itemListSize = fragment.adapter?.listSize() ?: 0
                // Shuffle starts only if the adapter has rows and the status map holds more
                // entries than are pending. For example, with 5 entries of which 5 are pending,
                // nothing plays.
                if(itemListSize > 0 && fragment.viewModel.downloadStatusManager.mDownloadStatusMap.size > fragment.viewModel.downloadStatusManager.countPending()) {
                    fragment.viewModel.viewModelScope.launch { fragment.viewModel.CloudRightsPlayShuffleCoroutine() }
                }
            }
            3 -> {   //プレイリスト登録
                fragment.getDhitsApplication()?.apply {
                    repository.logStartEvent(fragment.screenId)
                }
                // Request code 10 identifies the result from playlist editing when it comes back
                // to the fragment.
                fragment.startActivityForResult(Intent(context, PlaylistEditActivity::class.java),
                    10)
                // The custom slide transition is applied only on API levels below 34.
                if (Build.VERSION.SDK_INT < 34) {
                    fragment.requireActivity().overridePendingTransition(
                        R.anim.slide_open_enter,
                        R.anim.slide_close_enter
                    )
                }
            }
        }
    }
}
