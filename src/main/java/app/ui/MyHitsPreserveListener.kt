/*
 * Handles the result of preserving tracks. For each entry flagged as saved, it loads the matching
 * music row from the local database, collects that music's MyHits record and passes it to the
 * adapter's callback. Afterwards it tells a PlayerActivity about each collected record. If every
 * entry was flagged, the adapter headers are replaced with one marker item. A dialog is then shown
 * under request code 202, and the parent's progress is hidden again before each exit.
 */
package app.ui

import androidx.fragment.app.Fragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.PlayerActivity
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.MyHits
import app.fragment.BaseFragment
import app.database.MusicDatabase
import app.database.MyHitsTable
import app.util.DialogFactory

class MyHitsPreserveListener(
    private val fragment: PlaylistFragmentAdapter,
    private val parentFragment: BaseFragment
) : BaseFragment.PreservedCallback {

    override fun onPreserved(preservedList: List<Pair<Long, Boolean>>) {
        // Without a list view there is nothing to update, so only the progress is hidden.
        if (fragment.recyclerView == null) {
            parentFragment.hideProgress()
        } else {
            parentFragment.showProgress()
            val context = fragment.context ?: run {
                parentFragment.hideProgress()
                return
            }
            if (preservedList.isEmpty()) {
                parentFragment.hideProgress()
                fragment.onPreservedListEmpty()
            } else {
                val database = MusicDatabase.getInstance(context)
                val myHitsList = mutableListOf<MyHits>()

                // Cleared by any entry that is null, has a false flag or lacks a track id. A
                // flagged entry with no matching row leaves it set.
                var isAllRegistered = true
                preservedList.forEach { pair ->
                    val trackIdVal: Long? = pair?.first
                    if (pair == null || !pair.second || trackIdVal == null) {
                        isAllRegistered = false
                    } else {
                        // Looks up the stored music for this one track id by appending the
                        // condition to the query's WHERE text.
                        val musicItem = MyHitsTable().queryMyHitMusicsWhere(
                            database, " AND my_hits.track_id=$trackIdVal")
                        if (musicItem != null) {
                            val music = musicItem["music"] as Music?
                            if (fragment.mCallback != null && music != null) {
                                // A music without a MyHits record skips to the next entry, because
                                // return@forEach only ends this iteration.
                                val myHits = music.myHits ?: return@forEach
                                myHitsList.add(myHits)
                                fragment.mCallback?.registerMyHits(myHits)
                            }
                        }
                    }
                }

                // Runs after the loop, so the activity only gets records that were also passed to
                // a non-null callback.
                val activity = fragment.activity
                if (activity is PlayerActivity) {
                    myHitsList.forEach {
                        activity.onMyHitsRegistered(it)
                    }
                }

                // Example: [(5,true),(7,false)] clears isAllRegistered, so the headers are left as
                // they are.
                if (isAllRegistered) {
                    fragment.adapter?.headers?.clear()
                    val headerItem = AdapterItem(13)
                    headerItem["my_hits_all"] = true
                    fragment.adapter?.headers?.add(headerItem)
                }

                val buttons = arrayOf<Int?>(R.string.button_my_hits_list, R.string.button_close)
                parentFragment.hideProgress()
                val e = DialogFactory.createMessageDialogWithArgs(
                    context, R.string.dialog_title_registered_my_hits,
                    R.string.dialog_message_registered_my_hits, buttons, null
                )
                // Request code 202 identifies this dialog when its button clicks come back.
                if (e != null) {
                    fragment.showDialog(e, 202)
                }
            }
        }
    }

}
