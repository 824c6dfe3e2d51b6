/*
 * Acts as a function-typed observer that ignores true values. On the first false value, it sets
 * loadingState to false and detaches refreshTrigger from it.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MediatorLiveData

/**
 * ローディング状態を監視し、完了したらMediatorLiveDataから監視元を解除するためのObserver
 */
internal class MyPlaylistBackupLoadingObserver(
  private val loadingState: MediatorLiveData<Boolean>,
  private val viewModel: MyPlaylistBackupListViewModel
) : (Boolean) -> Unit {
  override fun invoke(isLoading: Boolean) {
    if (!isLoading) {
      loadingState.value = false
      loadingState.removeSource(viewModel.refreshTrigger)
    }
  }
}
