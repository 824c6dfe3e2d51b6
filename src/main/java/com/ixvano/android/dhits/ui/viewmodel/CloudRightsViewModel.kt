/*
 * Drives a screen that lists cloud rights and downloads them through a bound download service,
 * reporting every outcome to the UI through LiveData. The list comes either from an API request,
 * whose errors are routed to fallback loaders, or from the database. The ServiceConnection stores
 * the bound service and registers the callback stub. The stub's methods update per-row entries in
 * the shared DownloadStatusStore, post refresh and failure events and re-enable the buttons.
 * fetchNotYetDownloadList and startDownload check permission and storage, mark rows, then ask the
 * download repository to start. The batch path passes its list to the service only when
 * downloadService is already bound.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.CloudRight
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.download.DownloadInfo
import com.ixvano.android.dhits.service.CloudRightsDownloadService
import app.domain.CloudRightsDownloadUseCase
import app.domain.CloudRightsUseCase
import app.domain.PermissionUseCase
import app.download.DownloadServiceCallback
import app.download.DownloadStatusStore
import app.viewmodel.checkDownloadedCoroutine
import app.viewmodel.clearDownloadingCoroutine
import app.viewmodel.fetchCloudRightsListCoroutine
import app.viewmodel.fetchExistsNotYetDownloaded
import com.ixvano.android.dhits.download.IDownloadService
import kotlinx.coroutines.launch
import org.json.JSONObject

class CloudRightsViewModel(
  val cloudRightsUseCase: CloudRightsUseCase,
  val cloudRightsDownloadUseCase: CloudRightsDownloadUseCase,
  val permissionUseCase: PermissionUseCase,
) : ViewModel() {

  /**
   * Written by fetchCloudRightsListFromDb from existsNotYetDownloaded, before the list itself is
   * posted.
   */
  var hasStoredRights = false

  val refreshEvent get() = _refreshEvent
  private val _refreshEvent = MutableLiveData<Unit>()

  val permissionDeniedLive get() = _permissionDeniedEvent

  /**
   * Stored in onServiceConnected even when the calls made there throw RemoteException, and set
   * back to null only when the same service class disconnects.
   */
  var downloadService: IDownloadService? = null
  private val _permissionDeniedEvent = MutableLiveData<Unit>()

  val storageNotReadyLive get() = _storageNotReadyEvent

  private val _storageNotReadyEvent = MutableLiveData<Unit>()

  val responseErrorCodeLive get() = _responseErrorCode

  private val _responseErrorCode = MutableLiveData<Int>()

  val unknownErrorCodeLive get() = _unknownErrorCode

  private val _unknownErrorCode = MutableLiveData<Int>()

  val storageNotReadyUnitLive get() = _storageNotReadyUnit

  private val _storageNotReadyUnit = MutableLiveData<Unit>()

  val rightsListLive get() = _rightsList
  /**
   * updateRightStatus and requestCloudRightsByApi read this current value and treat null as an
   * empty list.
   */
  private val _rightsList = MutableLiveData<List<AdapterItem>>()

  val reloadEventLive get() = _reloadEvent
  private val _reloadEvent = MutableLiveData<Unit>()

  val downloadButtonEnabledLive get() = _downloadButtonEnabled
  private val _downloadButtonEnabled = MutableLiveData<Boolean>()

  val cancelButtonEnabledLive get() = _cancelButtonEnabled
  private val _cancelButtonEnabled = MutableLiveData<Boolean>()


  val statusFlagLive get() = _statusFlag
  private val _statusFlag = MutableLiveData<Boolean>()

  // リスト更新通知
  val rightsRefreshedLive get() = _rightsRefreshed
  private val _rightsRefreshed = MutableLiveData<Unit>()

  val downloadNotReadyLive get() = _downloadNotReadyEvent
  private val _downloadNotReadyEvent = MutableLiveData<Boolean>()

  // ダウンロード開始通知
  val downloadStartedLive get() = _downloadStartedEvent
  private val _downloadStartedEvent = MutableLiveData<Unit>()

  // ダウンロード進捗
  val downloadProgressLive get() = _downloadProgress
  private val _downloadProgress = MutableLiveData<Int>()

  // ダウンロードエラー通知
  val downloadFailureLive get() = _downloadFailure
  /**
   * First is the error type from the event extras, second is the index the service reported.
   */
  private val _downloadFailure = MutableLiveData<Pair<Int, Int>>()

  // DownloadStatus管理
  val downloadStatusManager: DownloadStatusStore by lazy {
    DownloadStatusStore.accessor
  }

  val downloadServiceConnection: ServiceConnection = object : ServiceConnection {
    // Serialises overlapping connection callbacks on this object's monitor.
    @Synchronized
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
      val className = name.className
      if (className == CloudRightsDownloadService::class.java.name) {
        // A binder from the same process returns its local implementation here; any other binder
        // is wrapped in the generated Proxy.
        val iface = service.queryLocalInterface("com.ixvano.android.dhits.download.IDownloadService")
        val dlService = if (iface is IDownloadService) iface else IDownloadService.DownloadServiceStub.Proxy(service)
        try {
          dlService.registerCallback(mDownloadServiceCallback)
          if (!dlService.isCompleted) setButtonEnabled(!dlService.isReady)
          // A service that is not ready gets the leftover downloading state cleared in a
          // coroutine.
          if (!dlService.isReady) {
            viewModelScope.launch {
              clearDownloading()
            }
          }
          _rightsRefreshed.postValue(Unit)
        } catch (e: RemoteException) {
          // ignore
        }
        downloadService = dlService
      }
    }

    override fun onServiceDisconnected(name: ComponentName) {
      if (name.className == CloudRightsDownloadService::class.java.name) {
        downloadService = null
      }
    }
  }

  val mDownloadServiceCallback: DownloadServiceCallback.CallbackStub = object : DownloadServiceCallback.CallbackStub() {
    // ダウンロード進捗通知
    override fun onStatusChanged(progress: Int) {
      _downloadProgress.postValue(progress)
    }

    // A failure marks the row with status 5 and any other row on the same track with 2, then
    // clears the downloading state and re-enables the buttons if the service has not completed.
    override fun onEvent(trackId: String, index: Int, extras: Bundle) {
      updateRightStatus(trackId, false)
      // Falls back to 2 when the bundle has no error_type.
      val type = extras.getInt("error_type", 2)
      _downloadFailure.postValue(Pair(type, index))
      viewModelScope.launch {
        clearDownloading()
      }
      // Taking a local copy keeps a disconnect on another thread from nulling the reference
      // between the check and its use.
      val dlService = downloadService
      if (dlService != null) {
        if (!dlService.isCompleted) setButtonEnabled(true)
        if (!dlService.isReady) _downloadNotReadyEvent.postValue(true)
      }
    }

    override fun onDownloaded(trackId: String) {
      downloadStatusManager.getOrCreateStatus(trackId).status = 6
      val dlService = downloadService
      if (dlService != null) {
        // The buttons come back only once the service holds no download list.
        if (dlService.downloadList == null) setButtonEnabled(true)
        if (!dlService.isReady) _downloadNotReadyEvent.postValue(true)
      }
    }

    // ダウンロード1件の開始完了通知
    override fun onDownloadStart(trackId: String) {
      // ステータス3のまま残っている項目を、ファイルの有無に応じて更新
      synchronized(downloadStatusManager.mDownloadStatusMap) {
        downloadStatusManager.mDownloadStatusMap.values.firstOrNull { it.status == 3 }?.let { e ->
          val isFileExists = e.file?.exists() == true
          e.status = if (isFileExists) 2 else 6
        }
      }
      // The new track is marked only after that search, so the search never picks the track that
      // is just starting.
      downloadStatusManager.getOrCreateStatus(trackId).status = 3

      viewModelScope.launch {
        // The id string is parsed as an Int and widened, so "42" becomes row 42L.
        val rowId = trackId.toInt().toLong()
        cloudRightsUseCase.changeDownloadProgressStatus(rowId, 2)

        _downloadStartedEvent.postValue(Unit)
        val dlService = downloadService
        if (dlService != null && !dlService.isCompleted) setButtonEnabled(false)
      }
    }

    override fun onFinished() {
      setButtonEnabled(true)
    }

    // The finished row gets status 2, as does every other row on its track, before the
    // not-yet-downloaded state is fetched again.
    override fun onResult(resultBundle: Bundle, trackId: String) {
      val rowId = trackId
      updateRightStatus(rowId, true)
      viewModelScope.launch {
        existsNotYetDownloadedFetch()
      }
    }
  }

  fun fetchCloudRightsListFromApi() {
    viewModelScope.launch {
      when (val result = cloudRightsUseCase.requestCloudRightsList()) {
        is Result.Success<*> -> {
          // A successful response is expected to carry a JSONObject.
          val jsonObj = result.data as JSONObject
          viewModelScope.launch { checkDownloaded(jsonObj) }
        }

        is Result.Error<*> -> {
          when (result.errorType) {
            Result.ErrorType.RESPONSE_FAILURE -> {
              // The main-looper post runs the fallback as a later main-thread message, after the
              // error code has been posted.
              Handler(Looper.getMainLooper()).post(::requestCloudRightsByApi)
              _responseErrorCode.postValue(result.errorCode)
            }

            else -> {
              // Any other error type falls back to the rows already stored in the database.
              Handler(Looper.getMainLooper()).post(::fetchCloudRightsListFromDb)
              _unknownErrorCode.postValue(result.errorCode)
            }
          }
        }
      }
    }
  }

  fun fetchCloudRightsListFromDb() {
    viewModelScope.launch {
      hasStoredRights = cloudRightsUseCase.existsNotYetDownloaded()
      // DBからCloudRight一覧を取得
      val list = cloudRightsUseCase.getCloudRightsList()
      _rightsList.postValue(list)
    }
  }

  fun fetchNotYetDownloadList() {
    // SDKバージョンと権限による分岐
    if (!cloudRightsUseCase.versionChecker.qOrOver() &&
      !cloudRightsUseCase.permissionChecker.hasSelfPermission("android.permission.READ_PHONE_STATE")) {
      // setValue must run on the main thread, so both checks need to be called from it.
      _storageNotReadyEvent.value = Unit
      return
    }
    if (!cloudRightsUseCase.storageChecker.isReadyInternalStorage()) {
      _storageNotReadyUnit.value = Unit
      return
    }
    // Both buttons stay disabled while another download is running, because that early return does
    // not re-enable them.
    setButtonEnabled(false)
    viewModelScope.launch {
      // 既にダウンロード中のものがあれば何もしない
      val downloadingList = cloudRightsUseCase.fetchDownloadingList(downloadStatusManager)
      if (downloadingList.isNotEmpty()) return@launch
      // 未ダウンロードリストを取得
      val list = cloudRightsUseCase.fetchNotYetDownloadList(downloadStatusManager)
      if (list.isEmpty()) {
        setButtonEnabled(true)
        return@launch
      }
      // DownloadStatuses更新
      updateDownloadStatuses(list)
      // 曲単位に絞り込みとダミーDownloadInfo追加
      val reduced = mutableListOf<DownloadInfo>()
      // Only the first entry of each trackId is kept, so trackIds [7, 7, 9] reduce to the first 7
      // and the 9.
      val trackSet = HashSet<Long>()
      for (info in list) {
        if (!trackSet.contains(info.trackId)) {
          trackSet.add(info.trackId)
          reduced.add(info)
        }
      }
      // Entries with marker set are added at the front and at the end, so two unique tracks give
      // the service a list of four.
      reduced.add(0,
                  DownloadInfo().apply {
                    rowId = 0
                    marker = true
                    statusMarker = true
                    lastMarker = false
                  })
      reduced.add(DownloadInfo().apply {
        rowId = 0
        marker = true
        statusMarker = false
        lastMarker = true
      })

      // サービスへリストを渡す
      try {
        // With no bound service the list update is skipped, yet the repository download below
        // still starts.
        downloadService?.updateDownloadList(reduced)
      } catch (e: RemoteException) {
        setButtonEnabled(true)
        return@launch
      }

      val downloaded = cloudRightsDownloadUseCase.cloudRightsDownloadRepository.startMultipleDownload()
      if (!downloaded) setButtonEnabled(true)
    }
  }

  fun requestCloudRightsByApi() {
    // A list already on screen only triggers a reload event; an empty or unset list is loaded from
    // the database instead.
    val existingList = rightsListLive.value ?: emptyList()
    if (existingList.isNotEmpty()) {
      _reloadEvent.postValue(Unit)
    } else {
      // DBから取得
      fetchCloudRightsListFromDb()
    }
  }

  /**
   * A single item moves only its own row to progress status 1, and any other count moves every row
   * to waiting. Then each non-null item gets store status 4 under its rowId string. A lone null
   * item returns early, so nothing is marked and no refresh is posted.
   */
  private suspend fun updateDownloadStatuses(list: List<DownloadInfo?>) {
    when {
      list.size == 1 -> {
        val info = list[0] ?: return
        val id = info.rowId
        cloudRightsUseCase.changeDownloadProgressStatus(id, 1)
      }

      else -> cloudRightsUseCase.changeAllDownloadInfoWaiting()
    }
    for (info in list) {
      if (info == null) continue
      val entry = downloadStatusManager.getOrCreateStatus(info.rowId.toString())
      entry.status = 4
    }
    _rightsRefreshed.postValue(Unit)
  }

  // 取得したCloudRightsを保存し、DBから一覧を再取得
  private suspend fun checkDownloaded(json: JSONObject) {
    checkDownloadedCoroutine(this, json)
  }

  /**
   * The row gets status 2 when finished and 5 otherwise. The method then finds that row's trackId
   * and sets 2 on every other row with that trackId. For example, rights 10 and 11 on track 5
   * called with "10" and false end with 10 at 5 and 11 at 2. When no row matches, trackId stays 0
   * and the second loop is skipped.
   */
  fun updateRightStatus(trackIdStr: String?, isFinished: Boolean) {
    // A null id is stored under "0".
    val rowId = trackIdStr ?: "0"
    if (isFinished) {
      downloadStatusManager.getOrCreateStatus(rowId).status = 2
    } else {
      downloadStatusManager.getOrCreateStatus(rowId).status = 5
    }
    val id = rowId.toInt()
    var trackId = 0L
    val list = rightsListLive.value ?: emptyList()
    for (item in list) {
      val right = item["cloud_right"] as CloudRight? ?: continue
      if (right.id == id.toLong()) {
        trackId = right.trackId
        break
      }
    }
    if (trackId > 0) {
      for (item in list) {
        val right = item["cloud_right"] as CloudRight? ?: continue
        if (right.trackId == trackId && right.id != id.toLong()) {
          downloadStatusManager.getOrCreateStatus(right.id.toString()).status = 2
        }
      }
    }
    // _rightsRefreshed.postValue(Unit) を呼ぶ
    _rightsRefreshed.postValue(Unit)
  }

  fun startDownload(rowIdStr: String?) {
    // SDKバージョンと権限による分岐
    if (!cloudRightsUseCase.versionChecker.qOrOver() &&
      !cloudRightsUseCase.permissionChecker.hasSelfPermission("android.permission.READ_PHONE_STATE")) {
      _storageNotReadyEvent.value = Unit
      return
    }
    if (!cloudRightsUseCase.storageChecker.isReadyInternalStorage()) {
      _storageNotReadyUnit.value = Unit
      return
    }
    setButtonEnabled(false)
    viewModelScope.launch {
      // 行選択されたrowIdからDownloadInfoを取得
      val info = cloudRightsUseCase.getDownloadInfo(rowIdStr)
      val list = listOf(info)
      updateDownloadStatuses(list)
      val success = cloudRightsDownloadUseCase.cloudRightsDownloadRepository.startDownload(info)
      if (!success) {
        // On failure the row is marked 5, its sibling rows 2, and the buttons come back.
        updateRightStatus(info?.rowId?.toString(), false)
        setButtonEnabled(true)
      }
    }
  }

  /**
   * Both values are posted from a coroutine, so observers see them after the two database checks
   * finish. With flag true, nothing downloaded and local info present, download stays disabled
   * while cancel is enabled.
   */
  fun setButtonEnabled(flag: Boolean) {
    viewModelScope.launch {
      val downloaded = cloudRightsUseCase.existsDownloaded()
      val hasLocalInfo = cloudRightsUseCase.existsLocalCloudRights()
      _downloadButtonEnabled.postValue(flag && downloaded)
      _cancelButtonEnabled.postValue(flag && (downloaded || hasLocalInfo))
    }
  }

  /**
   * These wrappers hand this view model to top-level helpers that work on its state.
   */
  private suspend fun existsNotYetDownloadedFetch() {
    fetchExistsNotYetDownloaded(this)
  }

  private suspend fun clearDownloading() {
    clearDownloadingCoroutine(this)
  }

  /** The stored rights, or the server's when none are stored or stored ones share a track. */
  suspend fun fetchCloudRightsList() {
    fetchCloudRightsListCoroutine(this)
  }
}
