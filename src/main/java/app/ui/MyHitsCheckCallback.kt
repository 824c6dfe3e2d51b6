/*
 * Applies the per-track results of a My Hits registration to a ProgramPageFragment's list. Results
 * are matched to rows by index, so list[i] describes items[i]. Each registered track's row is
 * replaced with a type 287 music row, and its stored My Hits entry is passed to the player
 * manager. Afterwards the adapter is refreshed, the register-all button is updated, progress is
 * hidden and a confirmation dialog is shown under code 205.
 */
package app.ui

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.MyHits
import com.ixvano.android.dhits.data.outline.Music
import app.database.MusicDatabase
import app.database.MyHitsTable
import app.fragment.BaseFragment
import app.util.DialogFactory

/**
 * マイヒッツ登録結果のコールバック
 */
class MyHitsCheckCallback(
        private val fragment: ProgramPageFragment,
        private val items: MutableList<AdapterItem>,
) : BaseFragment.PreservedCallback {
    override fun onPreserved(list: List<Pair<Long, Boolean>>) {
        val fragment = fragment
        // With no recycler view there is no list to update, so only the progress indicator is
        // cleared.
        if (fragment.emptyRecyclerView == null) {
            fragment.hideProgress()
            return
        }
        val context = fragment.context ?: return
        // An empty result is treated as a failed registration and shows the error dialog instead.
        if (list.isEmpty()) {
            fragment.hideProgress()
            fragment.showMyHitsErrorDialog(context)
            return
        }
        // 結果を各アイテムに設定
        var allMyHits = true
        val db = MusicDatabase.getInstance(context)
        val size = list.size
        // Assumes items has at least as many entries as list, because items[i] is read for each
        // registered result.
        for (i in 0..< size) {
            val our = list[i].second
            if (our) {
                val items = items
                val item = items[i]
                val music = item["music"] as Music?
                if (music != null) {
                    music.setMyHits(1)
                    val musicItem = AdapterItem(287)
                    musicItem["music"] = music
                    // Replacing the row, instead of only setting the flag, lets the adapter redraw
                    // it as a registered track.
                    items[i] = musicItem
                    val myHitsItem = MyHitsTable().findMyHitByTrackId(db, music.trackId)
                    if (myHitsItem != null) {
                        val myHits = myHitsItem["my_hits"] as MyHits?
                        val playerManager = fragment.playerManager
                        if (myHits != null) playerManager?.registerMyHits(myHits)
                    }
                }
            } else {
                // A single unregistered entry is enough for the register-all button to be updated
                // with false.
                allMyHits = false
            }
        }
        // リストの表示を更新
        val recyclerView = fragment.emptyRecyclerView
        val adapter = recyclerView?.adapter
        adapter?.notifyDataSetChanged()
        // 全登録ボタンの表示を更新
        fragment.updateMyHitsAllButton(allMyHits)
        fragment.hideProgress()
        // 登録後ダイアログ
        val dialog = DialogFactory.createMessageDialogWithArgs(
            context,
            R.string.dialog_title_registered_my_hits,
            R.string.dialog_message_registered_my_hits,
            arrayOf(R.string.button_my_hits_list, R.string.button_close),
            null
        )
        fragment.showDialog(dialog, 205, fragment)
    }
}
