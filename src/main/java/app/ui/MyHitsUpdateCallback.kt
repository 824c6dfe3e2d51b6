/*
 * Applies the outcome of a MyHits registration request to an album's track list in
 * AlbumDetailFragment. Each result pair is a track id and whether that track was registered.
 * Successful tracks are marked, replaced with new items and passed to a PlayerClient. Afterwards
 * the list is redrawn, the share button is updated, progress is hidden and a confirmation dialog
 * is shown.
 */
package app.ui

import app.database.MusicDatabase
import app.database.MyHitsTable
import app.fragment.BaseFragment
import app.util.DialogFactory
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.MyHits
import com.ixvano.android.dhits.data.outline.Music
import player.PlayerClient

/** MyHitsUpdate の通信完了時のコールバック。 */
class MyHitsUpdateCallback(private val fragment: AlbumDetailFragment, private val items: List<AdapterItem>) :
    BaseFragment.PreservedCallback {

    override fun onPreserved(result: List<Pair<Long, Boolean>>) {
        // If the list view is gone, only the progress indicator is hidden.
        if (fragment.emptyRecyclerView == null) {
            fragment.hideProgress()
            return
        }
        val context = fragment.context
        if (context == null) {
            return
        }
        // An empty result is treated as failure: the error dialog is shown and the list is left
        // unchanged.
        if (result.isEmpty()) {
            fragment.hideProgress()
            fragment.showMyHitsErrorDialog(context)
            return
        }
        val database = MusicDatabase.getInstance(context)
        var allRegistered = true
        for (index in items.indices) {
            val item = items[index]
            // Items of type 301 are never matched against results.
            if (item.type == 301) {
                continue
            }
            var music: Music? = null
            val obj = item["music"]
            if (obj is Music) {
                music = obj
            }
            // Only the first pair with the item's track id is used. Example: for [(10, true), (11,
            // false)], the track 10 item is replaced by a marked type 287 item, while track 11
            // sets allRegistered to false; items with no pair leave it unchanged.
            for ((id, success) in result) {
                if (music?.trackId == id) {
                    if (success) {
                        music?.setMyHits(1)
                        val newItem = AdapterItem(287)
                        newItem["music"] = music
                        (items as MutableList)[index] = newItem

                        // 状態を PlayerClient に反映する。
                        music?.trackId?.also {
                            // The MyHits entry is read back from the database by track id; if
                            // there is no row or no MyHits value, the player is not updated.
                            MyHitsTable.findMyHitByTrackId(database, it)?.also { item ->
                                val myHits = item["my_hits"] as MyHits? ?: return@also
                                if (fragment.playerClient == null) {
                                    fragment.playerClient = PlayerClient.getInstance(context)
                                }
                                fragment.playerClient?.registerMyHits(myHits)
                            }
                        }
                    } else {
                        allRegistered = false
                    }
                    break
                }
            }
        }
        // 表示を更新。
        fragment.emptyRecyclerView?.adapter?.notifyDataSetChanged()
        // ボタンの状態も連動。
        fragment.shareButton?.apply {
            // The button is disabled once every matched track has succeeded.
            isEnabled = !allRegistered
            if (allRegistered) {
                setImageResource(R.drawable.ic_vector_all_my_hits_added_with_text)
            } else {
                setImageResource(R.drawable.ic_vector_all_my_hits_with_text)
            }
        }
        fragment.hideProgress()
        fragment.showDialog(
            DialogFactory.createMessageDialogWithArgs(
                context,
                R.string.dialog_title_registered_my_hits,
                R.string.dialog_message_registered_my_hits,
                arrayOf(R.string.button_my_hits_list, R.string.button_close),
                null
            ),
            205,
            fragment
        )
    }

}
