package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.ConnectivityUseCase
import app.domain.FavoriteListMapper
import app.domain.UserUseCase
import kotlinx.coroutines.launch
import resource.EventRouter
import resource.ResourceProvider

class FavoriteMusicViewModel constructor(
    private val favoriteUseCase: FavoriteListMapper,
    private val connectivityUseCase: ConnectivityUseCase,
    private val userUseCase: UserUseCase,
    resourceProvider: EventRouter
) : ViewModel() {
    /**
     * The EventRouter is kept as a ResourceProvider, so only its fromStringRes is used for message
     * text.
     */
    private val resourceProvider: ResourceProvider = resourceProvider
    private val favoriteMusicSource: MutableLiveData<List<AdapterItem>> = MutableLiveData()
    val favoriteMusic: LiveData<List<AdapterItem>> = favoriteMusicSource
    private val pageIndexSource: MutableLiveData<Int> = MutableLiveData()
    val pageIndex: LiveData<Int> = pageIndexSource
    private val errorCodeSource: MutableLiveData<Int> = MutableLiveData()
    val errorCode: LiveData<Int> = errorCodeSource
    private val refreshEventSource: MutableLiveData<Unit> = MutableLiveData()
    val refreshEvent: LiveData<Unit> = refreshEventSource
    private val loginEventSource: MutableLiveData<Unit> = MutableLiveData()
    val loginEvent: LiveData<Unit> = loginEventSource
    private val retryEventSource: MutableLiveData<Unit> = MutableLiveData()
    @Suppress("unused")
    val retryEvent: LiveData<Unit> = retryEventSource

    init {
        // Loads once when the ViewModel is created. An empty result becomes a single placeholder
        // item, so the list is never blank.
        viewModelScope.launch {
            val items = favoriteUseCase.loadFavoriteMusic()
            favoriteMusicSource.value = items.ifEmpty { listOf(buildEmptyItem(this@FavoriteMusicViewModel)) }
        }
    }

    companion object {

        /**
         * お気に入り取得：空表示用アイテム生成
         * @param viewModel お気に入り取得ViewModel
         * @return 空表示用アイテム
         */
        private fun buildEmptyItem(viewModel: FavoriteMusicViewModel): AdapterItem {
            // A missing user counts as -1 and gets the not-logged-in message.
            val userStatus = viewModel.userUseCase.getUser()?.userStatus ?: -1
            val errorStringResource =
                when (userStatus) {
                    -1 -> viewModel.resourceProvider::fromStringRes.invoke(R.string.empty_non_login) //未ログイン
                    0 -> viewModel.resourceProvider::fromStringRes.invoke(R.string.empty_non_member) //非会員
                    else -> viewModel.resourceProvider::fromStringRes.invoke(R.string.empty_common)  //会員
                }
            // The placeholder carries only "message", using the same item type as the video
            // placeholder.
            return AdapterItem(297).also {
                it.put("message", errorStringResource)
            }
        }
    }
}
