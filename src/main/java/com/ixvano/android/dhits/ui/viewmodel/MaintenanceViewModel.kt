package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.Maintenance
import app.domain.MaintenanceUseCase2

class MaintenanceViewModel(
    internal val maintenanceUseCase: MaintenanceUseCase2
) : ViewModel() {

    /**
     * Holds the latest maintenance state. The maintenance getter returns this same mutable
     * instance.
     */
    internal val mutableMaintenance = MutableLiveData<Maintenance>()
    val maintenance: MutableLiveData<Maintenance> get() = mutableMaintenance
}
