/*
 * Builds the rows of a search input screen from stored search conditions and from keyword
 * suggestions fetched from the API. filterHistory records the keyword, keeps the stored conditions
 * that match it, and writes those rows, followed by any suggestion rows, into filtered.
 * requestSuggestions fetches suggestion rows into candidates and drops answers for a keyword that
 * has changed since the request. ensureEmptyMessage publishes an empty-message row on message when
 * filtered holds nothing, and the alias properties return the same LiveData objects under other
 * names.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.MyHitsSortController
import app.domain.SearchConditionMatcher
import app.domain.SearchDataSource
import helper.AppHelper
import org.json.JSONObject
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@StabilityInferred(parameters = 0)
class SearchInputViewModel(
    val searchUseCase: SearchDataSource,
    val preferenceUseCase: MyHitsSortController,
    val stringUseCase: SearchConditionMatcher,
    appHelper: AppHelper
) : ViewModel() {
    /**
     * The last keyword given to filterHistory; requestSuggestions compares against it to drop
     * stale answers, and loadSuggestions reuses it.
     */
    var keyword: String? = null
    /**
     * The rows the screen holds: the history matches after filterHistory, or the single
     * empty-message row after ensureEmptyMessage.
     */
    var currentItems: ArrayList<AdapterItem>? = null
    val appHelper: AppHelper = appHelper
    val candidates = MutableLiveData<List<AdapterItem>>()
    val observableCandidates: MutableLiveData<List<AdapterItem>> = candidates
    val filtered = MutableLiveData<List<AdapterItem>>()
    val observableFiltered: MutableLiveData<List<AdapterItem>> = filtered
    val count = MutableLiveData<Int>()
    val observableCount: MutableLiveData<Int> = count
    val json = MutableLiveData<JSONObject>()
    val observableJson: MutableLiveData<JSONObject> = json
    val message = MutableLiveData<List<AdapterItem>>()
    val observableMessage: MutableLiveData<List<AdapterItem>> = message

    /**
     * キーワードに応じて条件を絞り込む
     * @param keyword キーワード
     */
    fun filterHistory(keyword: String?) {
        this.keyword = keyword
        // An empty or null keyword clears the suggestions first, so the merge below adds none.
        if (TextUtils.isEmpty(keyword)) candidates.value = mutableListOf()

        //条件履歴取得
        val list = preferenceUseCase.preferenceRepository.searchCondition
        //キーワードにマッチする条件
        val found = ArrayList<AdapterItem>()
        for (condition in list) {
            // An empty keyword keeps every stored condition; otherwise only the conditions
            // SearchConditionMatcher accepts become type 284 rows.
            if (!keyword.isNullOrEmpty() && !SearchConditionMatcher.matches(condition, keyword)) {
                continue
            }
            found.add(
                AdapterItem(284).apply {
                    this["keyword"] = condition
                }
            )
        }
        //候補の前に履歴
        val mutableFiltered = mutableListOf<AdapterItem>().apply {
            addAll(found)
            val candidateItems = candidates.value
            // Suggestions are added only for a non-empty keyword; for example, 2 matching
            // conditions and 3 suggestions give 5 rows, with the history first.
            if (candidateItems != null && !TextUtils.isEmpty(keyword)) {
                addAll(candidateItems)
            }
        }
        filtered.value = mutableFiltered
        // currentItems gets the history rows only, without the suggestions.
        currentItems = found
    }

    fun ensureEmptyMessage() {
        val filterItems = filtered.value
        // Acts only when filtered is null or empty; filtered itself is left unchanged, and the row
        // goes to message.
        if (filterItems.isNullOrEmpty()) {
            message.value = ArrayList<AdapterItem>().apply {
                add(
                    AdapterItem(297).apply {
                        put(
                            "message",
                            appHelper.getString(R.string.search_history_empty_text)
                        )
                    }
                )
            }.also {
                currentItems = it
            }
        }
    }

    /** The history matches and the suggestions, under the names the input screen uses. */
    val suggestions: MutableLiveData<List<AdapterItem>> get() = candidates
    val suggestItems: MutableLiveData<List<AdapterItem>> get() = candidates
    val suggestionItems: MutableLiveData<List<AdapterItem>> get() = filtered
    val searchHistory: MutableLiveData<List<AdapterItem>> get() = filtered
    val keywordHistory: MutableLiveData<List<AdapterItem>> get() = filtered
    val recommendedKeywords: MutableLiveData<List<AdapterItem>> get() = candidates
    val historyItems: ArrayList<AdapterItem>? get() = currentItems
    /**
     * errorCodes and jsonResult return count and json, which requestSuggestions fills when a
     * request fails.
     */
    val errorCodes: MutableLiveData<Int> get() = count
    val jsonResult: MutableLiveData<JSONObject> get() = json
    val listUpdate: MutableLiveData<List<AdapterItem>> get() = message

    fun search(keyword: String?) = filterHistory(keyword)

    fun loadSuggestions() = filterHistory(keyword)

    /** With no history left, the list shows its empty message. */
    fun refresh() = ensureEmptyMessage()

    /** The words search_suggests offers for the keyword, shown after the history matches. */
    fun requestSuggestions(word: String?) {
        // An empty word sends no request.
        if (TextUtils.isEmpty(word)) return
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { searchUseCase.searchApiRepository.requestSuggest(word) }
            // An answer for a keyword no longer typed is dropped.
            if (word != keyword) return@launch
            when (result) {
                is Result.Success -> {
                    // A missing keywordList gives zero loop passes, so candidates becomes an empty
                    // list; entries without a non-empty keyword string are skipped.
                    val list = (result.data as JSONObject).optJSONArray("keywordList")
                    val items = ArrayList<AdapterItem>()
                    for (i in 0 until (list?.length() ?: 0)) {
                        val text = list?.optJSONObject(i)?.optString("keyword")
                        if (!text.isNullOrEmpty()) items.add(AdapterItem(285).apply { this["keyword"] = text })
                    }
                    // Only candidates changes here; filtered picks up the new rows on the next
                    // filterHistory call.
                    candidates.value = items
                }
                is Result.Error -> when (result.errorType) {
                    // A RESULT_ERROR puts the response body on json; any other error puts its code
                    // on count.
                    Result.ErrorType.RESULT_ERROR -> json.value = result.data
                    else -> count.value = result.errorCode
                }
            }
        }
    }
}
