/*
 * Shows the backup settings screen and wires its view model's LiveData to handler objects. Event
 * streams are registered with observeOnce and state streams with observe, both tied to
 * viewLifecycleOwner. The OK button calls onClickBackup on the view model. Dialog results flow
 * back through eventTrigger, which is observed by PlaylistServerResultHandler. A
 * "close_to_list_code" fragment result on the activity's fragment manager runs
 * PlaylistBackupResultHandler while the screen is visible. showErrorDialog raises the
 * activity-scoped boolFlagTwo flag before showing its dialog.
 */
package app.hilt

import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.coroutines.observeOnce
import app.fragment.CustomDialogFragment
import app.livedata.Event
import app.util.DialogFactory
import app.viewmodel.LibraryStatusViewModel
import com.ixvano.android.dhits.R
import databinding.FragmentMyPlaylistBackupBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistServerManageViewModel

/**
 * サーバベースのマイプレイリストの設定画面（バックアップ）Fragmentクラス
 */
class MyPlaylistServerBackupFragment : HiltBaseFragmentDelta() {

    companion object {
        @Suppress("unused")
        val TAG: String = MyPlaylistServerBackupFragment::class.java.simpleName
    }

    // 画面用Bundle
    private val extras = Bundle()

    // 画面名
    val subtitle: String = "\u30b5\u30fc\u30d0\u306b\u30d0\u30c3\u30af\u30a2\u30c3\u30d7"

    // data Binding
    var binding: FragmentMyPlaylistBackupBinding by autoClearedValue(this)

    /**
     * These overrides feed the base class the layout, screen name, toolbar title and bundle.
     */
    override val layoutId: Int get() = R.layout.fragment_my_playlist_backup

    override val screenName: String get() = subtitle

    /**
     * titleText is lazy and reads resources on first access, so the fragment must be attached by
     * then.
     */
    override val toolbarTitle: String get() = titleText

    /**
     * The same extras instance is returned each time.
     */
    override val bundle: Bundle get() = extras

    // 画面タイトル
    private val titleText: String by lazy { resources.getString(R.string.my_playlist_backup_text_title) }

    // 処理テキスト
    val processingText by lazy { resources.getString(R.string.my_playlist_backup_text_process) }

    // アプリViewModel
    val serverManageViewModel: MyPlaylistServerManageViewModel by viewModels()

    /** View models with arguments come from the app's component (Hilt's factory). */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    // Activityスコープの共有ViewModel
    val backupListViewModel: LibraryStatusViewModel by viewModels(ownerProducer = {
        requireActivity()
    })

    /**
     * Activity作成後の設定処理
     *
     * @param savedInstanceState Bundleクラスのインスタンス
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    /**
     * Fragmentビュー作成時の処理
     *
     * @param inflater      親Layoutインフレーター
     * @param container     親ViewGroup
     * @param savedInstanceState Bundleクラスのインスタンス
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class's returned view is discarded; the binding's root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)

        // Viewのインフレート
        binding = FragmentMyPlaylistBackupBinding.inflate(inflater, container, false)

        // ViewModel初期化
        val viewModel = serverManageViewModel

        val backupConfirmEvent = BackupConfirmHandler(this, viewModel)
        // The confirmation flow starts here, with events handled by BackupConfirmHandler.
        viewModel.fetchEventsLive.observeOnce(viewLifecycleOwner, backupConfirmEvent)

        // Any non-null error event shows the error dialog with code 11. Since 11 is not -110, this
        // takes the generic backup-error message.
        viewModel.errorEventsLive.observeOnce(viewLifecycleOwner) { event ->
            event?.let { showErrorDialog(11, viewModel.eventTrigger) }
        }

        // true: the server refused the backup (EmptyResult); a completed backup is shown by the
        // loading screen.
        viewModel.resultEventsLive.observeOnce(viewLifecycleOwner) { event ->
            event?.let { if (it.value) showErrorDialog(11, viewModel.eventTrigger) }
        }

        val savePlaylistCountEvent = ServerResultHandler(this, viewModel)
        viewModel.serverCountEventsLive.observeOnce(viewLifecycleOwner, savePlaylistCountEvent)

        val playlistPositionEvent = PlaylistServerManageObserver(this, viewModel)
        viewModel.serverPositionEventsLive.observeOnce(viewLifecycleOwner, playlistPositionEvent)

        // The fragment is passed twice, filling both constructor roles.
        val showLoadingStateObserver = ProcessingStateHandler(this, this)
        viewModel.loadingStateLive.observe(viewLifecycleOwner, showLoadingStateObserver)

        val refreshCountObserver = ServerRefreshHandler(this, viewModel)
        viewModel.countValueLive.observe(viewLifecycleOwner, refreshCountObserver)

        val refreshPositionObserver = CountLabelRefreshHandler(this, viewModel)
        viewModel.positionValueLive.observe(viewLifecycleOwner, refreshPositionObserver)

        val viewEventObserver = PlaylistServerResultHandler(this, viewModel)
        viewModel.eventTrigger.observe(viewLifecycleOwner, viewEventObserver)

        // backupListViewModel is scoped to the activity, so its reload events are shared with
        // other fragments of that activity.
        val reloadEventObserver = PlaylistRefreshHandler(this, backupListViewModel)
        backupListViewModel.reloadEventView.observeOnce(viewLifecycleOwner, reloadEventObserver)

        // The click only notifies the view model; the dialogs come from the observers above.
        binding.buttonOk.setOnClickListener { viewModel.onClickBackup() }

        // バインディング設定
        binding.apply {
            this.viewModel = viewModel
            // A lifecycle owner is needed for the layout's LiveData bindings to update.
            lifecycleOwner = viewLifecycleOwner
        }

        // ツールバーの設定
        setupToolbar(binding.root)

        // リザルトリスナーの設定
        requireActivity().supportFragmentManager
            .setFragmentResultListener(
                "close_to_list_code",
                this
            ) { _, _ ->
                // Only the backup's own loading screen leads here; a restore's closes on the list.
                if (isVisible) PlaylistBackupResultHandler(this)(Event(Unit))
            }
        return binding.root
    }

    /**
     * バックアップが失敗したときのダイアログ。閉じると callback (eventTrigger) に届く。
     */
    fun showErrorDialog(errorCode: Int, callback: CustomDialogFragment.Callback) {
        // The shared flag is set before the dialog is shown, so it is raised even if the dialog is
        // never closed.
        backupListViewModel.boolFlagTwo.value = true
        // Only -110 selects the not-logged-in message; every other code, 11 included, gets the
        // generic backup error.
        val message = if (errorCode == -110) {
            R.string.dialog_message_error_backup_restore_not_login
        } else {
            R.string.loading_text_backup_error
        }
        // Request code 0 is used. Closing the dialog is reported to callback, which is
        // eventTrigger at every call site here.
        showDialog(
            DialogFactory.createMessageDialogWithArgs(
                context, R.string.dialog_title_server_error, message, arrayOf(R.string.button_close), null
            ),
            0,
            callback
        )
    }

    /**
     * Delegates unchanged to showErrorDialog.
     */
    fun handleServerEvent(errorCode: Int, callback: CustomDialogFragment.Callback) {
        showErrorDialog(errorCode, callback)
    }
}
