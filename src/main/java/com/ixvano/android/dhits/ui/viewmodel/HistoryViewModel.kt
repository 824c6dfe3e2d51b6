package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.domain.LibraryUseCase
import com.ixvano.android.dhits.data.Library

class HistoryViewModel(private val resourcesUseCase: LibraryUseCase) : ViewModel()
{
    /**
     * Only the read-only librariesView is exposed to observers.
     */
    private val librariesLiveData: MutableLiveData<List<Library>> = MutableLiveData<List<Library>>()
    val librariesView: LiveData<List<Library>> = librariesLiveData

}
