/*
 * Holds the maintenance list for its screen in a LiveData whose value may be null, so observers
 * must treat null separately from an empty list.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.MaintenanceUseCase

/**
 * 「メンテナンス一覧」を表示する
 */
class MaintenanceListViewModel(
    internal val maintenanceListUseCase: MaintenanceUseCase
) : ViewModel() {

    /** メンテナンス一覧のLiveData */
    internal val mutableMaintenanceList = MutableLiveData<List<AdapterItem>?>()
    /**
     * Same object as the internal backing field, exposed under a public name.
     */
    val maintenanceList: MutableLiveData<List<AdapterItem>?> = mutableMaintenanceList
}
