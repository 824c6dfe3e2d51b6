/*
 * Fetches a music-play summary for a period and splits the response into LiveData streams.
 * fetchMusicHistory posts a loading signal, calls the use case on the IO dispatcher and, back on
 * the main thread, either lays out the response through applySummary or routes the error type to
 * one of three error streams. The last laid-out response is kept in lastJson, so
 * onConfigurationChanged can publish it again without a request. A separate 3 by 15 grid of
 * integer slots holds values that callers set and read.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.outline.MusicHistoryArtist
import com.ixvano.android.dhits.data.outline.MusicHistoryMyHits
import com.ixvano.android.dhits.data.outline.MusicHistoryProgram
import app.domain.MusicInfoRepositoryHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livedata.Event
import org.json.JSONException
import org.json.JSONObject
import app.util.Logger
import java.util.concurrent.atomic.AtomicBoolean

class MusicInfoViewModel(
    private val musicInfoUseCase: MusicInfoRepositoryHolder,
) : ViewModel() {
    internal val fetchInProgress = AtomicBoolean(false)

    /** The period shown: 0 all, 1 this month, 2 this season (the refine menu's 401–403). */
    var period = 0
        private set

    inner class Slot {
        var value = 0
    }

    /**
     * Starts as an empty object, so hasLoaded stays false until a response has been laid out.
     */
    private var lastJson = JSONObject()

    /**
     * Three groups of 15 slots each, built in init; valid indices are 0..2 for the group and 0..14
     * within it, and anything else throws IndexOutOfBoundsException.
     */
    private val slots: ArrayList<ArrayList<Slot>> = ArrayList()

    private val mutableFailure = MutableLiveData<Event<Int>>()
    val failure: MutableLiveData<Event<Int>>
        get() = mutableFailure

    private val mutableResultError = MutableLiveData<Event<Int>>()
    val resultError: MutableLiveData<Event<Int>>
        get() = mutableResultError

    private val mutableDefaultError = MutableLiveData<Unit>()
    val defaultError: MutableLiveData<Unit>
        get() = mutableDefaultError

    private val mutableLoading = MutableLiveData<Unit>()
    val loading: MutableLiveData<Unit>
        get() = mutableLoading

    private val mutableMyHits = MutableLiveData<List<AdapterItem>>()
    val myHits: LiveData<List<AdapterItem>>
        get() = mutableMyHits
    private val mutableArtists = MutableLiveData<List<AdapterItem>>()
    val artists: LiveData<List<AdapterItem>>
        get() = mutableArtists
    private val mutablePrograms = MutableLiveData<List<AdapterItem>>()
    val programs: LiveData<List<AdapterItem>>
        get() = mutablePrograms
    private val mutableInvalidPeriod = MutableLiveData<Unit>()
    val invalidPeriod: LiveData<Unit>
        get() = mutableInvalidPeriod
    private val mutableSummaryCounts = MutableLiveData<Triple<String, String, String>>()
    val summaryCounts: LiveData<Triple<String, String, String>>
        get() = mutableSummaryCounts
    private val mutableLoaded = MutableLiveData<Unit>()
    val loaded: LiveData<Unit>
        get() = mutableLoaded

    init {
        for (i in 0..2) {
            val scrollSlots: ArrayList<Slot> = ArrayList()
            repeat(5) {
                scrollSlots.add(Slot())
                scrollSlots.add(Slot())
                scrollSlots.add(Slot())
            }
            slots.add(scrollSlots)
        }
    }

    fun fetchMusicHistory(page: Int) {
        // Clears the in-progress flag at the start of every request.
        fetchInProgress.set(false)
        mutableLoading.value = Unit
        viewModelScope.launch {
            // The request runs on the IO dispatcher; the code after withContext resumes on
            // viewModelScope's main dispatcher, which the LiveData value setters need.
            val result = withContext(Dispatchers.IO) {
                musicInfoUseCase.requestMusicHistories(page)
            }
            if (result is Result.Success<*>) {
                Companion.applySummary(this@MusicInfoViewModel, result.data as JSONObject)
                // Stored only after applySummary returns, so a response that makes it throw (for
                // example, one with no artistSummary array) is not kept.
                lastJson = result.data
            } else if (result is Result.Error) {
                // DEFAULT and RESPONSE_ERROR carry no code, while RESULT_ERROR and
                // RESPONSE_FAILURE carry errorCode wrapped in an Event; any other error type is
                // ignored.
                when (result.errorType) {
                    Result.ErrorType.DEFAULT, Result.ErrorType.RESPONSE_ERROR -> mutableDefaultError.value =
                        Unit
                    Result.ErrorType.RESULT_ERROR -> mutableResultError.value =
                        Event(result.errorCode)
                    Result.ErrorType.RESPONSE_FAILURE -> mutableFailure.value =
                        Event(result.errorCode)
                    else -> {}
                }
            }
        }
    }

    /** Keeps the chosen period and fetches its history. */
    fun selectPeriod(period: Int) {
        this.period = period
        // The period value is passed as the page argument of the request.
        fetchMusicHistory(period)
    }

    fun hasLoaded(): Boolean = lastJson.length() > 0

    /** Lays the last response out again (after a rotation) without fetching it anew. */
    fun onConfigurationChanged() {
        // Call only after hasLoaded() returns true: on the initial empty object, getJSONArray
        // inside applySummary throws JSONException.
        Companion.applySummary(this, lastJson)
    }

    fun getSlotValue(i: Int): Int {
        // Returns only the first slot of group i, whatever was set at the other indices.
        return slots[i][0].value
    }

    fun setSlotValue(i: Int, j: Int, value: Int) {
        slots[i][j].value = value
    }

    companion object {
        /**
         * Publishes the summary counts, then the artist, program and my-hits lists, and finally
         * signals loaded, so observers of loaded see all three lists already set.
         */
        private fun applySummary(model: MusicInfoViewModel, dataJson: JSONObject) {
            val totalProgramPlayCount: Long = dataJson.optLong("totalProgramPlayCount")
            val totalMusicPlayCount: Long = dataJson.optLong("totalMusicPlayCount")
            val period: String = dataJson.optString("period")
            // optLong returns 0 for a missing count, so absent counts still pass. Only a negative
            // count or an empty or missing period goes to invalidPeriod. For example, music 12,
            // program 3 and period "P" publish Triple("12", "3", "P"), with the music count first.
            if (0 <= totalProgramPlayCount && 0 <= totalMusicPlayCount && !TextUtils.isEmpty(
                    period
                )
            ) {
                model.mutableSummaryCounts.value =
                    Triple(totalMusicPlayCount.toString(), totalProgramPlayCount.toString(), period)
            } else {
                model.mutableInvalidPeriod.value = Unit
            }
            // getJSONArray throws when the key is missing, and nothing here catches it, so each of
            // the three arrays must be present.
            val artistSummary = dataJson.getJSONArray("artistSummary")
            val returnList: ArrayList<AdapterItem> = arrayListOf()
            val size = artistSummary.length()
            for (i in 0 until size) {
                // An entry that throws JSONException while it is read or wrapped is skipped, so
                // the published list can be shorter than the array.
                try {
                    val artist = AdapterItem(251)
                    val json = artistSummary.getJSONObject(i)
                    artist.put(
                        "artist",
                        MusicHistoryArtist(json)
                    )
                    returnList.add(artist)
                } catch (_: JSONException) {
                    Logger.logLevel
                }
            }
            model.mutableArtists.value = returnList
            val programSummary = dataJson.getJSONArray("programSummary")
            val programList: ArrayList<AdapterItem> = arrayListOf()
            val programCount = programSummary.length()
            for (i in 0 until programCount) {
                try {
                    val artist = AdapterItem(251)
                    val json = programSummary.getJSONObject(i)
                    artist.put(
                        "program",
                        MusicHistoryProgram(json)
                    )
                    programList.add(artist)
                } catch (_: JSONException) {
                    Logger.logLevel
                }
            }
            model.mutablePrograms.value = programList
            val myHitsSummary = dataJson.getJSONArray("myhitsSummary")
            val myHitsList: ArrayList<AdapterItem> = arrayListOf()
            val myHitsCount = myHitsSummary.length()
            for (i in 0 until myHitsCount) {
                try {
                    val artist = AdapterItem(251)
                    val json = myHitsSummary.getJSONObject(i)
                    artist.put(
                        "my_hits",
                        MusicHistoryMyHits(json)
                    )
                    myHitsList.add(artist)
                } catch (_: JSONException) {
                    Logger.logLevel
                }
            }
            model.mutableMyHits.value = myHitsList
            model.mutableLoaded.value = Unit
        }
    }
}
