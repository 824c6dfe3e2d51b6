/*
 * Builds related-artist rows from an artist detail answer on a background thread, then appends
 * them and a trailing row to the owning fragment's list on the main thread. doInBackground turns
 * the relatedArtist array into a header row plus one row per parseable entry. onPostExecute adds
 * those rows and picks a program or track id from the whole list, depending on
 * owner.reloadPending. It stores that id in a type 541 row and refreshes the recycler's adapter.
 */
package app.ui

import android.os.AsyncTask
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program
import app.fragment.BaseFragment
import org.json.JSONException
import org.json.JSONObject

class RelatedArtistLoadTask(
    private val owner: ArtistDetailFragment,
    private val json: JSONObject
) : AsyncTask<Void, Void, List<AdapterItem>>() {
    override fun doInBackground(vararg voids: Void): List<AdapterItem> {
        val jsonArray = try {
            // A missing, null or non-array relatedArtist yields no rows at all, not even the
            // header.
            if (json.isNull("relatedArtist")) {
                null
            } else {
                json.getJSONArray("relatedArtist")
            }
        } catch (e: org.json.JSONException) {
            null
        }

        val items = ArrayList<AdapterItem>()
        if (jsonArray != null && jsonArray.length() > 0) {
            val nextRelatedArtistId =
                json.optInt("nextRelatedArtistId", -1)
            val item = AdapterItem(451).apply {
                val context = owner.context
                // Without a context the header row is still added, but it carries no caption or
                // next id.
                if (context != null) {
                    val caption = context.getString(R.string.relation_artist)
                    this["category"] = caption
                    this["next_id"] = nextRelatedArtistId
                }
            }
            items.add(item)
            val count = jsonArray.length()
            for (i in 0 until count) {
                try {
                    val refArtist = jsonArray.getJSONObject(i)
                    val refItem = BaseFragment.toArtistItem(refArtist)
                    items.add(refItem)
                } catch (e: JSONException) {
                    // skip entries that cannot be parsed
                }
            }
        }
        return items
    }

    override fun onPostExecute(list: List<AdapterItem>) {
        // When the owner's items list is null nothing is added, not even the trailing row.
        val targetItems = owner.items
        if (targetItems != null) {
            if (list.isNotEmpty()) {
                for (item in list) {
                    owner.items?.add(item)
                }
            }
            var artistTrackId = 0L
            var programId = 0L
            owner.items?.let {
                // With reloadPending, the id comes from the first type 261 row holding a program;
                // otherwise from the first type 287 row holding music. The scan includes the
                // related rows just appended. If no row matches, the id stays 0.
                if (owner.reloadPending) {
                    for (item in it) {
                        if (item.type == 261) {
                            val program = item["program"] as Program? ?: continue
                            programId = program.programId
                            break
                        }
                    }
                } else {
                    for (item in it) {
                        if (item.type == 287) {
                            val music = item["music"] as Music? ?: continue
                            artistTrackId = music.trackId
                            break
                        }
                    }
                }
            }
            val item = AdapterItem(541).apply {
                if (owner.reloadPending) {
                    this["artistProgramId"] = programId
                } else {
                    this["artistTrackId"] = artistTrackId
                }
            }
            owner.items?.add(item)
            // The refresh is skipped when the recycler view or its adapter is null.
            val listView = owner.emptyRecyclerView
            listView?.adapter?.notifyDataSetChanged()
        }
    }

}
