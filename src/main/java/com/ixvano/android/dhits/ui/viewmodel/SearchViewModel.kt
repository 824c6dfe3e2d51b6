/*
 * Turns a free-word search response into one flat list of adapter items for the search screen.
 * addSearchResults appends a block for each non-empty JSON list: a header item followed by one
 * item per parsed entry. It also records each block's entry ids in nextIdsByCategory. A call with
 * ARTIST_PROGRAM walks the whole response and ends by calling itself with PROGRAM, which posts
 * searchDone. search() starts freeWordSearchCoroutine only when no search is running and results
 * is empty, and notifyChange re-emits searchDone so observers redraw from the held results.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.data.outline.Album
import com.ixvano.android.dhits.data.outline.Artist
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program
import org.json.JSONException
import org.json.JSONObject
import app.domain.MusicHistoryUseCase
import app.domain.SearchDataSource

class SearchViewModel(
    val searchUseCase: SearchDataSource,
    private val musicHistoryUseCase: MusicHistoryUseCase
) : ViewModel() {

    val mutableTabIndex = MutableLiveData<Int>()
    val tabIndex: MutableLiveData<Int> = mutableTabIndex

    val mutableJson = MutableLiveData<JSONObject>()
    val json: MutableLiveData<JSONObject> = mutableJson

    /**
     * Grows across calls to addSearchResults and is not cleared in this class; search() takes a
     * non-empty list as a finished search.
     */
    val results: ArrayList<AdapterItem> = arrayListOf()
    var keyword: String? = null
    /**
     * Keyed by the block's category, and a later block for the same category replaces its id list.
     * Song, album, artist and video program ids go under MUSIC, ALBUM, ARTIST and VIDEO_PROGRAM,
     * not under the category passed in.
     */
    val nextIdsByCategory: LinkedHashMap<SearchCategory, ArrayList<Long>> = LinkedHashMap()

    /**
     * Set with postValue at the end of the PROGRAM branch, so that path may run off the main
     * thread; notifyChange sets it directly.
     */
    val mutableSearchDone = MutableLiveData<Unit>()
    val searchDone: MutableLiveData<Unit> = mutableSearchDone

    /**
     * Only ARTIST_PROGRAM and PROGRAM produce output; any other category finds no array in the
     * first step and hits the no-op branch, so it adds nothing and posts nothing. With
     * ARTIST_PROGRAM and every list non-empty, results gains, in order, artist programs, songs,
     * albums, artists, programs and video programs.
     */
    fun addSearchResults(
        json: JSONObject,
        category: SearchCategory
    ) {
        // optJSONArray gives null when the key is missing or not an array, and runCatching turns
        // any thrown exception into null too, so array is null for a bad or absent list.
        val array = runCatching {
            when (category) {
                SearchCategory.ARTIST_PROGRAM -> {
                    json.optJSONArray("artistProgramList")
                }

                SearchCategory.PROGRAM -> {
                    json.optJSONArray("programList")
                }

                else -> null
            }
        }.getOrNull()
        val newResults = arrayListOf<AdapterItem>()

        // A null or empty array adds no header and leaves the category's earlier id list in the
        // map untouched.
        if (array != null && array.length() > 0) {
            // optInt falls back to -1 when the key is absent or not a number; for example, a
            // response without nextProgramId gives a PROGRAM header with next_id -1.
            val nextId = when (category) {
                SearchCategory.ARTIST_PROGRAM -> {
                    json.optInt("nextArtistProgramId", -1)
                }

                SearchCategory.PROGRAM -> {
                    json.optInt("nextProgramId", -1)
                }

                else -> null
            }

            // Category header item of the result block
            val header = when (category) {
                // Every block header in this class is an AdapterItem of type 451 holding the
                // localized category label and next_id.
                SearchCategory.ARTIST_PROGRAM -> {
                    AdapterItem(451).apply {
                        put("category", searchUseCase.resourcesRepository.getString(R.string.search_category_artists_program))
                        put("next_id", nextId)
                    }
                }

                SearchCategory.PROGRAM -> {
                    AdapterItem(451).apply {
                        put("category", searchUseCase.resourcesRepository.getString(R.string.search_category_programs))
                        put("next_id", nextId)
                    }
                }

                else -> null
            }
            header?.let { newResults.add(it) }

            val idList = arrayListOf<Long>()
            // Add the rest of the pulled info to the results array
            for (i in 0..<array.length()) {
                // A JSONException from getJSONObject or the Program constructor skips just this
                // entry, and the loop goes on with the next index.
                try {
                    val jsonObject = array.getJSONObject(i)
                    val item = AdapterItem(261).apply { put("program", Program(jsonObject)) }
                    val itemProgram = item["program"]
                    if (itemProgram is Program) {
                        idList.add(itemProgram.programId);
                    }
                    val programJson = array.getJSONObject(i)
                    newResults.add(AdapterItem(261).apply { put("program", Program(programJson)) })
                } catch (e: JSONException) {
                    // Entries that cannot be parsed are skipped
                }
            }
            // Stored even when every entry failed to parse, so the category then maps to an empty
            // list while its header is still in newResults.
            nextIdsByCategory[category] = idList
        }
        if (newResults.isNotEmpty()) {
            results.addAll(newResults)
        }

        // Second stage by category: ARTIST_PROGRAM adds the song, album and artist blocks and then
        // runs the PROGRAM stage; PROGRAM adds the video program block and signals completion.
        when (category) {
            SearchCategory.ARTIST_PROGRAM -> {
                val musicArray = runCatching {
                    json.optJSONArray("musicList")
                }.getOrNull()
                val musicResults = arrayListOf<AdapterItem>()

                if (musicArray != null && musicArray.length() > 0) {
                    // Get the string to display in the header of the result block
                    val nextId = json.optInt("nextTrackId", -1)
                    val header = AdapterItem(451).apply {
                        put("category", searchUseCase.resourcesRepository.getString(R.string.search_category_songs))
                        put("next_id", nextId)
                    }
                    // The header goes in before parsing, so a list whose entries all fail still
                    // leaves a lone header in results.
                    musicResults.add(header)

                    // Add the rest of the pulled info to the results array
                    val idList = arrayListOf<Long>()
                    for (i in 0..<musicArray.length()) {
                        try {
                            val jsonObject = musicArray.getJSONObject(i)
                            val item = AdapterItem(287).apply { put("music", Music(jsonObject)) }
                            val itemMusic = item["music"]
                            if (itemMusic is Music) {
                                idList.add(itemMusic.musicId);
                            }
                            musicResults.add(item)
                        } catch (e: JSONException) {
                            // Entries that cannot be parsed are skipped
                        }
                    }
                    nextIdsByCategory[SearchCategory.MUSIC] = idList
                }

                if (musicResults.isNotEmpty()) {
                    results.addAll(musicResults)
                }

                val albumArray = runCatching {
                    json.optJSONArray("albumList")
                }.getOrNull()
                val albumResults = arrayListOf<AdapterItem>()

                if (albumArray != null && albumArray.length() > 0) {
                    // Get the string to display in the header of the result block
                    val nextId = json.optInt("nextAlbumId", -1)
                    val header = AdapterItem(451).apply {
                        put("category", searchUseCase.resourcesRepository.getString(R.string.search_category_albums))
                        put("next_id", nextId)
                    }
                    albumResults.add(header)

                    val idList = arrayListOf<Long>()
                    // Add the rest of the pulled info to the results array
                    for (i in 0..<albumArray.length()) {
                        try {
                            val jsonObject = albumArray.getJSONObject(i)
                            val item = AdapterItem(293).apply { put("album", Album(jsonObject)) }
                            val itemAlbum = item["album"]
                            if (itemAlbum is Album) {
                                idList.add(itemAlbum.albumId);
                            }
                            albumResults.add(item)
                        } catch (e: JSONException) {
                            // Entries that cannot be parsed are skipped
                        }
                    }
                    nextIdsByCategory[SearchCategory.ALBUM] = idList
                }

                if (albumResults.isNotEmpty()) {
                    results.addAll(albumResults)
                }

                val artistArray = runCatching {
                    json.optJSONArray("artistList")
                }.getOrNull()
                val artistResults = arrayListOf<AdapterItem>()

                if (artistArray != null && artistArray.length() > 0) {
                    // Get the string to display in the header of the result block
                    val nextId = json.optInt("nextArtistId", -1)
                    val header = AdapterItem(451).apply {
                        put("category", searchUseCase.resourcesRepository.getString(R.string.search_category_artists))
                        put("next_id", nextId)
                    }
                    artistResults.add(header)

                    val idList = arrayListOf<Long>()
                    // Add the rest of the pulled info to the results array
                    for (i in 0..<artistArray.length()) {
                        try {
                            val jsonObject = artistArray.getJSONObject(i)
                            val item = AdapterItem(286).apply { put("artist", Artist(jsonObject)) }
                            val itemArtist = item["artist"]
                            if (itemArtist is Artist) {
                                idList.add(itemArtist.artistId);
                            }
                            artistResults.add(item)
                        } catch (e: JSONException) {
                            // Entries that cannot be parsed are skipped
                        }
                    }
                    nextIdsByCategory[SearchCategory.ARTIST] = idList
                }

                if (artistResults.isNotEmpty()) {
                    results.addAll(artistResults)
                }

                // Re-enters with the same JSON so programList and programVideoList follow the
                // artist blocks; that call posts searchDone, so an ARTIST_PROGRAM call ends with
                // exactly one post.
                addSearchResults(json, SearchCategory.PROGRAM)
            }

            SearchCategory.PROGRAM -> {
                // Unlike the other lists, this read has no runCatching; optJSONArray still returns
                // null for a missing key.
                val array = json.optJSONArray("programVideoList")
                val newResults = arrayListOf<AdapterItem>()

                if (array != null && array.length() > 0) {
                    val nextId = json.optInt("nextProgramVideoId", -1)

                    // Build the header
                    val header = AdapterItem(451).apply {
                        put("category", searchUseCase.resourcesRepository.getString(R.string.search_category_video_programs))
                        put("next_id", nextId)
                    }
                    newResults.add(header)

                    val idList = arrayListOf<Long>()
                    // Add the rest of the pulled info to the results array
                    for (i in 0..<array.length()) {
                        try {
                            val jsonObject = array.getJSONObject(i)
                            // The id is recorded only when the built item's videoProgram value is
                            // a VideoProgramInfo; the item itself is added either way.
                            val item = SearchDataSource.createVideoProgramItem(jsonObject)
                            val itemVideoProgram = item["videoProgram"]
                            if (itemVideoProgram is VideoProgramInfo) {
                                idList.add(itemVideoProgram.programVideoId);
                            }
                            newResults.add(item)
                        } catch (e: JSONException) {
                            // Entries that cannot be parsed are skipped
                        }
                    }
                    nextIdsByCategory[SearchCategory.VIDEO_PROGRAM] = idList
                }

                if (newResults.isNotEmpty()) {
                    results.addAll(newResults)
                }

                // Posted even when no block was added, so observers also learn that a search ended
                // with nothing found.
                mutableSearchDone.postValue(Unit)
            }

            else -> {
                // No Op
            }
        }
    }

    /** Searches the keyword once; the results stay for the views made later. */
    fun search() {
        // A search that came back empty leaves results empty, so a later call runs the search
        // again; a call made while a search is running returns at once.
        if (results.isNotEmpty() || searching) return
        // Set before launch, so a second call made before the coroutine starts is already turned
        // away.
        searching = true
        viewModelScope.launch {
            freeWordSearchCoroutine(this@SearchViewModel)
            // Cleared after freeWordSearchCoroutine returns, letting a later call search again if
            // results is still empty.
            searching = false
        }
    }

    private var searching = false

    /** Shows the results held again. */
    fun notifyChange() {
        // Uses setValue, so it must run on the main thread; observers rebuild from results without
        // a new request.
        mutableSearchDone.value = Unit
    }

    /**
     * addSearchResults acts only on ARTIST_PROGRAM and PROGRAM; MUSIC, ALBUM, ARTIST and
     * VIDEO_PROGRAM serve only as keys in nextIdsByCategory.
     */
    enum class SearchCategory {
        ARTIST_PROGRAM,
        ARTIST,
        MUSIC,
        PROGRAM,
        ALBUM,
        VIDEO_PROGRAM
    }
}
