/*
 * Handles the HTTP reply of a free-word music search for a SearchResultFragment. On code 1 or 101
 * with a zero result field, it records whether more pages exist and hands the JSON list to
 * SearchParseTask. That task builds adapter items off the main thread, then on the main thread
 * creates or extends the fragment's adapter. Non-zero results go to the fragment's result handler.
 * Other codes and I/O errors stop the refresh spinner and add the empty message. isLoading is
 * reset after parsing, after an exception and after an I/O error.
 */
package app.ui

import android.os.AsyncTask
import android.os.Handler
import app.adapter.ItemListAdapter
import app.http.callbacks.ApiResponseCallback
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import okhttp3.Call
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class SearchResponseCallback(
    private val fragment: SearchResultFragment,
    private val handler: Handler?,
    private val append: Boolean) : ApiResponseCallback() {

    /**
     * Builds music items from the array in the background, then applies them to the fragment and
     * its list view in onPostExecute.
     */
    class SearchParseTask(private val jsonArray: JSONArray,
                          private val fragment: SearchResultFragment,
                          private val append: Boolean,
                          private val handler: Handler?) : AsyncTask<Void, Void, Any>() {

        override fun doInBackground(vararg params: Void?): Any? {
            val musicList = mutableListOf<AdapterItem>()
            for (i in 0 until jsonArray.length()) {
                try {
                    val musicObject = jsonArray.getJSONObject(i)
                    val item = fragment.toMusicItem(musicObject)
                    musicList.add(item)
                } catch (e: JSONException) {
                    // Malformed entries are skipped
                }
            }

            // If the fragment already lists items but this page produced none, a type-297 item
            // carrying the empty-message text is added and paging stops.
            if (! fragment.itemList.isNullOrEmpty() && musicList.isEmpty()) {
                val emptyItem: AdapterItem = AdapterItem(297)
                emptyItem["message"] = fragment.context?.getString(R.string.empty_common)
                musicList.add(emptyItem)
                fragment.hasMore = false
            }
            return musicList
        }

        override fun onPostExecute(result: Any?) {
            @Suppress("UNCHECKED_CAST")
            val musicList = result as MutableList<AdapterItem>
            // Results are dropped once the view is gone, because onDestroyView nulls
            // emptyRecyclerView.
            if (fragment.emptyRecyclerView != null) {
                fragment.context?.let {context ->
                    val isNotEmpty = if (musicList.size == 1) {
                        val type = musicList[0].type
                        type != 297
                    } else {
                        val itemList = fragment.itemList
                        if (itemList == null || itemList.isEmpty()) {
                            true
                        } else {
                            val type = itemList[0].type
                            type != 297
                        }
                    }
                    if (!isNotEmpty) {
                        // setupRecyclerView also nulls adapter, so the branch below always builds
                        // a new adapter in this case.
                        fragment.setupRecyclerView()
                    }
                    // With append (a refresh), the list is replaced by this page. Otherwise the
                    // page is added to itemList, which the adapter was built from.
                    if (fragment.adapter == null || append) {
                        fragment.adapter = ItemListAdapter(context, musicList, false, fragment.mCallback)
                        if (fragment.hasMore) {
                            // A type-102 footer is added while more pages exist and removed once
                            // hasMore turns false.
                            fragment.adapter!!.addFooter(AdapterItem(102))
                        }
                        fragment.itemList = musicList
                        fragment.emptyRecyclerView?.adapter = fragment.adapter
                    } else {
                        if (fragment.itemList == null) {
                            fragment.itemList = mutableListOf()
                        }
                        fragment.itemList?.addAll(musicList)
                        if (! fragment.hasMore) {
                            fragment.adapter?.clearFooters()
                        }
                    }
                    fragment.emptyRecyclerView?.adapter?.notifyDataSetChanged()

                    handler?.post {
                        fragment.hideProgressDialog()
                    }
                    handler!!.post {
                        fragment.addEmptyMessage()
                    }
                    // Reset only here on success, so the next scroll-triggered page can be
                    // requested.
                    fragment.isLoading = false
                }
            }
        }
    }

    override fun onSuccess(call: Call?, response: Response?, code: Int) {
        try {
            when (code) {
                1, 101 -> {
                    // A missing body throws, and the catch below turns that into isLoading =
                    // false.
                    val responseBody = response?.body?.string() ?: throw Exception()

                    val json = JSONObject(responseBody)
                    val resultValue = json.getInt("result")
                    if (resultValue != 0) {
                        //サーバーエラー
                        fragment.handleResultJson(json)
                    } else {
                        // optLong gives 0 when nextTrackId is absent, so hasMore stays true. Only
                        // a negative id ends paging.
                        val track = json.optLong("nextTrackId")
                        fragment.hasMore = track >= 0
                        // The array key comes from responseListKey, so subclasses can read a
                        // different list from the same reply.
                        val jsonArray = json.getJSONArray(fragment.responseListKey)
                        SearchParseTask(jsonArray, fragment, append, handler).execute()
                    }
                }
                else -> {
                    fragment.handler?.post{
                        fragment.hideProgressDialog()
                    }
                    fragment.addEmptyMessage()
                }
            }
        } catch (e: Exception) {
            // Any parse or key error only ends the load. No dialog is shown, and the spinner is
            // left as it is.
            fragment.isLoading = false
        }
    }

    /**
     * On an I/O failure it stops the spinner and allows another request. It then shows the error
     * dialog for the code and adds the empty message if the list is empty.
     */
    override fun onError(call: Call?, e: IOException?, code: Int) {
        handler?.post{
            fragment.hideProgressDialog()
        }
        fragment.isLoading = false
        fragment.showErrorDialog(code, null)
        fragment.addEmptyMessage()
    }
}
