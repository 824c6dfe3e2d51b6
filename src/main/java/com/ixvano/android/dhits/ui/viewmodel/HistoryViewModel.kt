package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.domain.LibraryUseCase
import com.ixvano.android.dhits.data.Library

class HistoryViewModel(internal val resourcesUseCase: LibraryUseCase) : ViewModel()
{
    /**
     * Observers read librariesView; the list screen puts its rows in librariesLiveData.
     */
    internal val librariesLiveData: MutableLiveData<List<Library>> = MutableLiveData<List<Library>>()
    val librariesView: LiveData<List<Library>> = librariesLiveData

}
