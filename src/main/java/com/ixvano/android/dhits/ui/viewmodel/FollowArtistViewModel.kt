/*
 * Requests the followed artists off the main thread and routes the answer to one of four LiveData.
 * The work runs in the coroutine started by requestFollowArtists: errors go to resultErrorLiveData
 * or generalErrorLiveData, depending on their type. A success without artistList only signals
 * followArtistsLiveData. A success with a list becomes adapter items, which are posted to
 * artistItemsLiveData and, when there are any, passed to updateFollowDatabaseJob.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.domain.FollowArtistRepositoryHolder
import app.domain.RequestFollowArtistsCoroutine
import app.livedata.Event
import app.viewmodel.updateFollowDatabaseJob
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.outline.Artist
import org.json.JSONException
import org.json.JSONObject

class FollowArtistViewModel(
    internal val followArtistUseCase: FollowArtistRepositoryHolder
) : ViewModel()
{
    /**
     * Receives the error code of every error whose type is not RESULT_ERROR.
     */
    val generalErrorLiveData = MutableLiveData<Event<Int>>()
    val generalErrorEvent: LiveData<Event<Int>> = generalErrorLiveData // LiveData of ERROR event

    val resultErrorLiveData = MutableLiveData<Event<Int>>()
    val resultErrorEvent: LiveData<Event<Int>> = resultErrorLiveData // LiveData of ERROR event

    /**
     * The Unit value carries no data; it only signals that the answer had no artistList or that it
     * was JSON null.
     */
    private val followArtistsLiveData = MutableLiveData<Unit>()
    val followArtistsEvent: LiveData<Unit> = followArtistsLiveData

    val artistItemsLiveData = MutableLiveData<List<AdapterItem>>()
    val artistItemsEvent: LiveData<List<AdapterItem>> = artistItemsLiveData

    /**
     * A null entry still yields an item, with an Artist built from an empty JSONObject.
     */
    private fun createArtistItem(json: JSONObject?): AdapterItem
    {
        val item = AdapterItem(286)
        item.put("artist", Artist(json ?: JSONObject()))
        return item
    }


    /**
     * フォローアーティストリクエスト
     */
    fun requestFollowArtists()
    {
        viewModelScope.launch()
        {
            // Only the request runs on the IO dispatcher. The code after it resumes on
            // viewModelScope's main dispatcher, which is why the error branches can assign .value
            // directly.
            val result = withContext(Dispatchers.IO) {
                RequestFollowArtistsCoroutine(followArtistUseCase)()
            }
            if (result is Result.Error<*>)
            {
                when (result.errorType)
                {
                    Result.ErrorType.RESULT_ERROR ->
                    {
                        resultErrorLiveData.value = Event(result.errorCode)
                    }
                    else -> // general
                    {
                        generalErrorLiveData.value = Event(result.errorCode)
                    }
                }
            }
            else if (result is Result.Success<*>)
            {
                try
                {
                    // If data is not a JSONObject, the cast throws and the outer catch swallows
                    // it, so no LiveData changes.
                    val json = result.data as JSONObject
                    // isNull is true both for a missing key and for an explicit JSON null.
                    if (json.isNull("artistList"))
                    {
                        followArtistsLiveData.value = Unit
                    }
                    else
                    {
                        val artistList = json.getJSONArray("artistList")
                        val updateList: ArrayList<AdapterItem> = ArrayList()
                        for (i in 0 until artistList.length())
                        {
                            // A failure is caught per entry, so one bad entry is skipped and the
                            // loop goes on; for example, [obj, 5, obj] gives two items.
                            try
                            {
                                updateList.add(createArtistItem(artistList.getJSONObject(i)))
                            }
                            catch (e: JSONException)
                            {
                                // continue
                            }
                        }

                        // An empty list skips the database job but is still posted below.
                        if (!updateList.isEmpty())
                        {
                            viewModelScope.launch {
                                updateFollowDatabaseJob(updateList)
                            }
                        }

                        artistItemsLiveData.postValue(updateList)
                    }
                }
                catch (e: Exception)
                {
                    // Do nothing.
                }
            }
        }
    }
}
