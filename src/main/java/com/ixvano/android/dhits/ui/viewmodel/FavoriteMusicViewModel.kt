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
import app.viewmodel.requestFavoriteProgramCoroutine
import helper.AppHelper
import helper.ResourceProvider

class FavoriteMusicViewModel constructor(
    internal val favoriteUseCase: FavoriteListMapper,
    internal val connectivityUseCase: ConnectivityUseCase,
    internal val userUseCase: UserUseCase,
    resourceProvider: AppHelper
) : ViewModel() {
    /**
     * The AppHelper is kept as a ResourceProvider, so only its getString is used for message
     * text.
     */
    internal val resourceProvider: ResourceProvider = resourceProvider
    internal val favoriteMusicSource: MutableLiveData<List<AdapterItem>> = MutableLiveData()
    val favoriteMusic: LiveData<List<AdapterItem>> = favoriteMusicSource
    internal val pageIndexSource: MutableLiveData<Int> = MutableLiveData()
    val pageIndex: LiveData<Int> = pageIndexSource
    internal val errorCodeSource: MutableLiveData<Int> = MutableLiveData()
    val errorCode: LiveData<Int> = errorCodeSource
    internal val refreshEventSource: MutableLiveData<Unit> = MutableLiveData()
    val refreshEvent: LiveData<Unit> = refreshEventSource
    internal val loginEventSource: MutableLiveData<Unit> = MutableLiveData()
    val loginEvent: LiveData<Unit> = loginEventSource
    internal val retryEventSource: MutableLiveData<Unit> = MutableLiveData()
    @Suppress("unused")
    val retryEvent: LiveData<Unit> = retryEventSource

    init {
        // Loads once when the ViewModel is created: the stored list first, then the server's. An
        // empty result becomes a single placeholder item, so the list is never blank.
        viewModelScope.launch {
            requestFavoriteProgramCoroutine()
        }
    }

    companion object {

        /**
         * お気に入り取得：空表示用アイテム生成
         * @param viewModel お気に入り取得ViewModel
         * @return 空表示用アイテム
         */
        internal fun buildEmptyItem(viewModel: FavoriteMusicViewModel): AdapterItem {
            // A missing user counts as -1 and gets the not-logged-in message.
            val userStatus = viewModel.userUseCase.getUser()?.userStatus ?: -1
            val errorStringResource =
                when (userStatus) {
                    -1 -> viewModel.resourceProvider.getString(R.string.empty_non_login) //未ログイン
                    0 -> viewModel.resourceProvider.getString(R.string.empty_non_member) //非会員
                    else -> viewModel.resourceProvider.getString(R.string.empty_common)  //会員
                }
            // The placeholder carries only "message", using the same item type as the video
            // placeholder.
            return AdapterItem(297).also {
                it.put("message", errorStringResource)
            }
        }
    }
}
