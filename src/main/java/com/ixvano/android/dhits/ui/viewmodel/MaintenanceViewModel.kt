/*
 * Holds a detail use case and exposes a single Maintenance LiveData whose getter returns the
 * internal object itself, so writers and observers share one instance.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.Maintenance
import app.domain.MaintenanceDetailUseCase

class MaintenanceViewModel(
    internal val maintenanceUseCase: MaintenanceDetailUseCase
) : ViewModel() {

    internal val mutableMaintenance = MutableLiveData<Maintenance>()
    val maintenance: MutableLiveData<Maintenance> get() = mutableMaintenance
}
