package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.MyHitsInfo

import app.domain.GetMyHitsInfoAction
import app.domain.MyHitsInfoHolder
import app.domain.MyHitsSortController
import app.domain.MyHitsUseCase
import app.domain.PlayerCallbackRegistry
import app.domain.UserUseCase

import app.viewmodel.MyHitsRequest
import app.viewmodel.requestAPIBanner

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyHitsViewModel(
    val myHitsUseCase: MyHitsUseCase,
    private val myHitsInfoUseCase: MyHitsInfoHolder,
    private val userUseCase: UserUseCase,
    val preferenceUseCase: MyHitsSortController,
    val playerUseCase: PlayerCallbackRegistry
) : ViewModel() {
    /** The My Hits info (counts) read by MyHitsRequest. */
    val infoHolder: MyHitsInfoHolder get() = myHitsInfoUseCase
    private val myHitsMutable = MutableLiveData<List<AdapterItem>>()
    val myHits = myHitsMutable
    private val indexMutable = MutableLiveData<Int>()
    val index = indexMutable
    private val countMutable = MutableLiveData<Int>()
    val count = countMutable
    private val emptyListEventMutable = MutableLiveData<Unit>()
    val emptyListEvent = emptyListEventMutable
    private val loginRequiredMutable = MutableLiveData<Unit>()
    val loginRequired = loginRequiredMutable
    private val statusErrorMutable = MutableLiveData<Unit>()
    val statusError = statusErrorMutable
    var isRefreshing = false
    // MyHitsInfoHolderの値が取得できたら通知されるプロパティ。
    private val resultMutable = MutableLiveData<Pair<List<AdapterItem>, MyHitsInfo?>>()
    val result = resultMutable
    // 先頭が種別297以外の項目のリストが通知された時にtrue
    val hasMyHits = MediatorLiveData<Boolean>().apply {
        // An empty list, or one whose first item has type 297, counts as having no My Hits.
        addSource(result) { (list, _) ->
            val hasMyhits = list.isNotEmpty() && list[0].type != 297
            // Set only on change, so observers are not notified again when consecutive results
            // agree.
            if (this.value != hasMyhits) {
                value = hasMyhits
            }
        }
    }

    @set:JvmName("setSearchWordValue")
    var searchWord = ""
    private var fetchJob: Job? = null
    private val completeMutable = MutableLiveData<Unit>()
    val complete = completeMutable

    /** Set while a My Hits request runs, so a pull to refresh does not start a second one. */
    var isLoading = false

    /** Whether the last request asked for the whole list (a pull to refresh). */
    var requestFlag = false

    /** Server answers -111/-112: the user has no My Hits contract. */
    val refreshedEvent = MutableLiveData<Unit>()

    /** Server answer -110: not signed in. */
    val emptyEvent = MutableLiveData<Unit>()

    /** Other result codes of the server. */
    val errorCodeLive = MutableLiveData<Int>()

    /** Codes of failed requests (no answer, HTTP errors). */
    val responseErrorCodeLive = MutableLiveData<Int>()

    /** The campaign banners shown under the list. */
    val bannerItems = MutableLiveData<List<AdapterItem>>()

    /** Set once the banners were asked for; a pull to refresh asks again. */
    var bannerLoaded = false

    fun requestMyHits(isRequestEmptyList: Boolean) {
        requestFlag = isRequestEmptyList
        viewModelScope.launch(Dispatchers.IO) {
            MyHitsRequest(
                this@MyHitsViewModel,
                isRequestEmptyList
            ).run()
        }
    }

    /**
     * Brings the stored My Hits up to date with the server (all of it when refresh is set), then
     * lists them; the banners are asked for once, and again on every refresh.
     */
    fun refreshMyHitsContentsList(refresh: Boolean) {
        requestMyHits(refresh)
        if (refresh || !bannerLoaded) {
            bannerLoaded = true
            viewModelScope.launch { requestAPIBanner(this@MyHitsViewModel, refresh) }
        }
    }

    /**
     * Called once the stored list was brought up to date: lists it again with the current search
     * word.
     */
    fun updateRequestFlag(flag: Boolean) {
        requestFlag = flag
        viewModelScope.launch(Dispatchers.Main) { fetchMyHitsList(searchWord) }
    }

    /**
     * A new search word lists the stored My Hits that match it.
     */
    fun setSearchWord(word: String) {
        fetchMyHitsList(word)
    }

    /**
     * Lists again with the sort order just chosen.
     */
    fun reload() {
        fetchMyHitsList(searchWord)
    }

    /**
     * マイHitsの曲リストを検索し、会員状態に応じて結果を通知する。
     *
     * 曲がある場合はマイHits情報を取得し、曲リストと組みで通知する。
     *
     * @param word 検索ワード
     */
    fun fetchMyHitsList(word: String) {
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            val order = preferenceUseCase.preferenceRepository.playMyHitsSort
            // 曲のリストを取得
            val musicList = myHitsUseCase.searchMyHits(word, order)
            ensureActive()
            // The word is stored even when the outcome is an error or an empty list.
            searchWord = word
            // A missing user or a missing status maps to -1, which is treated as needing login.
            val userStatus = withContext(Dispatchers.IO) { userUseCase.getUser() }?.userStatus ?: -1
            // Order matters: status checks run before the empty-list check, so users with status
            // 0, 1 or 2 get a status error even when the list is empty. Only the last branch posts
            // a result.
            when {
                // 会員状態が取得できない場合
                userStatus == -1 -> loginRequiredMutable.postValue(Unit)
                // 会員状態が0, 1, 2のいずれかの場合
                userStatus == 0
                || userStatus == 1
                || userStatus == 2 -> statusErrorMutable.postValue(Unit)
                // 曲が0曲の場合
                musicList.isEmpty() -> emptyListEventMutable.postValue(Unit)
                else -> {
                    // マイHits情報を取得
                    val getMyHitsInfoFromHolder =
                        withContext(Dispatchers.IO) { GetMyHitsInfoAction(myHitsInfoUseCase).invoke() }
                    // 検索結果リストと取得したマイHits情報を組みで通知する
                    resultMutable.postValue(musicList to getMyHitsInfoFromHolder)

                    // Completion is signalled only after a result is posted, never on the error or
                    // empty branches.
                    completeMutable.postValue(Unit)
                }
            }
        }
    }

    companion object {
        /**
         * The banner request got an answer (banners or a server error): a reload asks again only
         * on the next refresh.
         */
        @Suppress("UNUSED_PARAMETER")
        fun requestBanners(viewModel: MyHitsViewModel, reload: Boolean) {
            viewModel.bannerLoaded = true
        }
    }
}
