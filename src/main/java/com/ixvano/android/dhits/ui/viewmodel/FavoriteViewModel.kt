/*
 * Holds one flag, true from creation, that observers read as favoriteEnabled.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FavoriteViewModel : ViewModel() {
    /**
     * The internal source lets module code change the flag, while outside callers only read it.
     */
    internal val favoriteEnabledSource: MutableLiveData<Boolean> = MutableLiveData(true)
    val favoriteEnabled: LiveData<Boolean> = favoriteEnabledSource
}
