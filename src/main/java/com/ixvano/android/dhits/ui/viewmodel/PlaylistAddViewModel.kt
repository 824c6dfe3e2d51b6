/*
 * Runs song searches for adding to a playlist and builds the sort menu. A search reads the sort
 * preference, runs the repository query on the IO dispatcher and posts the list, paired with the
 * raw query, to searchResults for observers of searchResultsView.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music
import app.domain.MyHitsSortController
import app.domain.PlaylistUseCase
import app.domain.SearchConditionMatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.TextHelper

class PlaylistAddViewModel(
        val preferenceUseCase: MyHitsSortController,
        val stringUseCase: SearchConditionMatcher,
        val playlistUseCase: PlaylistUseCase
    ) : ViewModel() {

    private val searchResults = MutableLiveData<Pair<String?, List<AdapterItem>>>()
    val searchResultsView:LiveData<Pair<String?, List<AdapterItem>>> = searchResults
    var lastQuery:String? = null
    var lastWord:String? = null
    var selectedMusics : ArrayList<Music>? = null
    fun fetchMusicsByReadingMultiple(query: String?) {
        // The sort is read on the calling thread before the coroutine starts, so a later
        // preference change does not affect this search.
        val sortType = preferenceUseCase.preferenceRepository.playMyHitsSort
        viewModelScope.launch {
            // A null or empty query, or one that normalizes to empty, is sent to the repository as
            // an empty string instead of being escaped.
            if (query.isNullOrEmpty() || TextUtils.isEmpty(TextHelper.normalizeSearchText(query))) {
                withContext(Dispatchers.IO) {
                    val musics = playlistUseCase.playlistRepository.getMusicsByReadingMultiple("", sortType)
                    searchResults.postValue(Pair(query, musics))
                }
            } else {
                // Single quotes are doubled, the usual escaping for a quote inside an SQL string
                // literal; for example a normalized it's becomes it''s.
                val escapedStr = TextHelper.normalizeSearchText(query).replace("'", "''")
                withContext(Dispatchers.IO) {

                    val musics = playlistUseCase.playlistRepository.getMusicsByReadingMultiple(escapedStr, sortType)
                    // postValue is needed because this runs off the main thread; the original
                    // query, not the escaped text, is returned with the list.
                    searchResults.postValue(Pair(query, musics))
                }
            }
        }
    }
    /**
     * ソートのItemsを作成する。
     */
    fun buildSortOptions(): ArrayList<Int> {
        val sortType = playlistUseCase.preferenceRepository.playMyHitsSort
        // ソートのIDリストを作成
        val sortIds = ArrayList<Int>()
        // Each slot holds the active sort ID when it is that slot's alternate, else the slot's
        // default; for example sortType 212 gives [201, 212, 221, 231, 241], and the list always
        // has five entries.
        if (sortType == 202){
            sortIds.add(202)
        } else {
            sortIds.add(201)
        }
        if (sortType == 212){
            sortIds.add(212)
        } else {
            sortIds.add(211)
        }
        sortIds.add(221)
        if (sortType == 232){
            sortIds.add(232)
        } else {
            sortIds.add(231)
        }
        if (sortType == 242){
            sortIds.add(242)
        } else {
            sortIds.add(241)
        }
        return sortIds
    }
}
