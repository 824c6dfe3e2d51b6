package com.ixvano.android.dhits.ui.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Loads JSON for NewReleaseViewModel. If programs is empty or isUpdateRequired returns true,
 * loadJson runs on the IO dispatcher and onProgramsLoaded handles the result. A null result goes
 * to requestNewReleases(true). With programs present and enableFetch false, programs is published
 * again.
 */
internal suspend fun NewReleaseViewModel.requestJson(enableFetch: Boolean) {
  val isNewCacheRefresh = searchUseCase.isUpdateRequired(loadMoreCount)
  if (programs.isEmpty() || isNewCacheRefresh) {
    // The JSON is read on the IO dispatcher and handled on the caller's context
    val res = withContext(Dispatchers.IO) {
      searchUseCase.loadJson(initialLoadCount)
    }
    if (res != null) {
      try {
        onProgramsLoaded(true, false, res, isNewCacheRefresh)
      } catch (e: JSONException) {
        // Malformed JSON only resets isLoading and does not fall back to requestNewReleases.
        isLoading = false
      }
    } else {
      requestNewReleases(true)
    }
  } else if (!enableFetch) {
    resultState.value = NewReleaseViewModel.AnalyzeJsonData(
      false,
      false,
      JSONObject(),
      false,
      programs
    )
  }
}
