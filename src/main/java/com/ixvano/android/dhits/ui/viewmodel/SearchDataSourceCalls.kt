/*
 * Thin extension functions on SearchDataSource. isUpdateRequired and isCacheValid are the two
 * sides of one isRefreshNeeded check. loadJson and its two aliases read stored answers through
 * findSearchData. Each request function moves one repository call or request object onto the IO
 * dispatcher and returns its Result unchanged.
 */
package com.ixvano.android.dhits.ui.viewmodel

import app.domain.RequestGenerationCoroutine
import app.domain.RequestMemoryCoroutine
import app.domain.SearchDataSource
import app.domain.SearchFreeWordVideosCoroutine
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.repository.PreferenceRepository
import com.ixvano.android.dhits.data.repository.ResourcesRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/*
 * The calls the search view models make on SearchDataSource, under the names they use. Stored data
 * and its refresh date are read through its repositories; the API requests run on the IO
 * dispatcher.
 */

/** True when the stored data of this refresh date type is due for a refresh and the device is online. */
internal fun SearchDataSource.isUpdateRequired(refreshType: Int): Boolean = isRefreshNeeded(refreshType)

/**
 * The negation of isUpdateRequired for the same type, so exactly one of the two is true.
 */
internal fun SearchDataSource.isCacheValid(refreshType: Int): Boolean = !isRefreshNeeded(refreshType)

/** The stored answer of a search data type, or null when none is stored. */
internal fun SearchDataSource.loadJson(type: Int): JSONObject? {
    val json: JSONObject? = findSearchData(type)
    // An empty stored object is treated like none: {} gives null, so callers cannot tell the two
    // apart.
    return json?.takeIf { it.length() > 0 }
}

/**
 * Same lookup as loadJson; the name does not change what is read.
 */
internal fun SearchDataSource.fetchMusicVideoJson(type: Int): JSONObject? = loadJson(type)

internal fun SearchDataSource.fetchMemoryJson(type: Int): JSONObject? = loadJson(type)

/**
 * Forwards to the companion's function of the same name; this instance plays no part.
 */
internal fun SearchDataSource.createVideoProgramItem(data: JSONObject): AdapterItem =
    SearchDataSource.createVideoProgramItem(data)

/**
 * preferences and preference are two names for the same repository.
 */
val SearchDataSource.preferences: PreferenceRepository get() = preferenceRepository

val SearchDataSource.preference: PreferenceRepository get() = preferenceRepository

val SearchDataSource.resources: ResourcesRepository get() = resourcesRepository

suspend fun SearchDataSource.requestArtist(offset: Int, sort: Int, genre: Int): Result<JSONObject?> =
    withContext(Dispatchers.IO) { searchApiRepository.requestArtist(offset, sort, genre) }

/**
 * The repository takes sceneId before offset, so the order is swapped here.
 */
suspend fun SearchDataSource.requestBgm(offset: Int, sceneId: Int): Result<JSONObject?> =
    withContext(Dispatchers.IO) { searchApiRepository.requestBgm(sceneId, offset) }

suspend fun SearchDataSource.requestFreeWord(keyword: String?): Result<JSONObject?> =
    withContext(Dispatchers.IO) { searchApiRepository.requestFreeWord(keyword) }

/**
 * Builds the request object with this data source and invokes it on the IO dispatcher; the caller
 * resumes on its own dispatcher with the Result.
 */
suspend fun SearchDataSource.searchFreeWordVideosCoroutine(keyword: String, offset: Int): Result<JSONObject?> =
    withContext(Dispatchers.IO) { SearchFreeWordVideosCoroutine(this@searchFreeWordVideosCoroutine, keyword, offset)() }

suspend fun SearchDataSource.requestMemoryCoroutine(year: Int, month: Int): Result<JSONObject?> =
    withContext(Dispatchers.IO) { RequestMemoryCoroutine(this@requestMemoryCoroutine, year, month)() }

suspend fun SearchDataSource.requestGenerationCoroutine(generationId: Int, offset: Int): Result<JSONObject?> =
    withContext(Dispatchers.IO) { RequestGenerationCoroutine(this@requestGenerationCoroutine, generationId, offset)() }

suspend fun SearchDataSource.requestNewRelease(offset: Int): Result<JSONObject?> =
    withContext(Dispatchers.IO) { searchApiRepository.requestNewRelease(offset) }

suspend fun SearchDataSource.requestPickups(offset: Int): Result<JSONObject?> =
    withContext(Dispatchers.IO) { searchApiRepository.requestPickups(offset) }

suspend fun SearchDataSource.requestProgramRanking(): Result<JSONObject?> =
    withContext(Dispatchers.IO) { searchApiRepository.requestProgramRanking() }

suspend fun SearchDataSource.requestMusicVideos(offset: Int): Result<JSONObject?> =
    withContext(Dispatchers.IO) { searchApiRepository.requestMusicVideos(offset) }
