package com.ixvano.android.dhits.ui.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import app.download.DownloadStatusStore
import kotlinx.coroutines.launch
import app.domain.CloudRightsUseCase
import app.domain.FileRepositoryHolder as FileUseCase
import app.domain.PermissionUseCase
import app.viewmodel.CloudRightsDeleteJob
import androidx.core.util.Pair
import com.ixvano.android.dhits.data.MediaStoreResponse
import kotlin.jvm.internal.Ref

class CloudRightsDeleteViewModel(
    val cloudRightsUseCase: CloudRightsUseCase,
    val fileUseCase: FileUseCase,
    val permissionUseCase: PermissionUseCase
) : ViewModel() {

    val items = MutableLiveData<List<AdapterItem>>()
    val itemsLive: LiveData<List<AdapterItem>> = items

    val completionFlag = MutableLiveData<Boolean?>()
    val completionFlagLive: LiveData<Boolean?> = completionFlag


    val selectedUris = MutableLiveData<List<Uri>>()
    val selectedUrisLive: LiveData<List<Uri>> = selectedUris

    val finishedEvent = MutableLiveData<Unit>()
    val  finishedEventLive: LiveData<Unit> = finishedEvent

    val statusStore = DownloadStatusStore.accessor
    val pendingTargets = ArrayList<Pair<Long, MediaStoreResponse>>()



    /**
     * An empty list skips the use case and posts a null completion and the finish event at once.
     * Otherwise the tracks' files are deleted one by one (CloudRightsDeleteJob). setValue is used,
     * so call this on the main thread.
     */
    fun deleteRights(targetList: List<Long?>) {
        var completionFlag: Boolean? = null
        if(targetList.isEmpty()) {
            this.completionFlag.value=completionFlag
            finishedEvent.value=Unit
        return
        }
        viewModelScope.launch {
            CloudRightsDeleteJob(targetList.filterNotNull(), Ref.BooleanRef(), this@CloudRightsDeleteViewModel).execute()
        }

    }

}
