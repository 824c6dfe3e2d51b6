package app.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.coroutines.observeOnce
import app.viewmodel2.LibraryStatusViewModel
import com.ixvano.android.dhits.R
import databinding.FragmentMyPlaylistBackupBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistServerManageViewModel

/**
 * サーバベースのマイプレイリストの設定画面（バックアップ）Fragmentクラス
 */
class MyPlaylistServerBackupFragment : HiltBaseFragmentDelta() {

    /**
     * TAG is kept for logging even though this class never reads it.
     */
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

    override fun getLayoutId(): Int = R.layout.fragment_my_playlist_backup

    override fun getScreenName() = subtitle

    override fun getToolbarTitle(): String = titleText

    override fun getBundle(): Bundle = extras

    // 画面タイトル
    private val titleText: String by lazy { resources.getString(R.string.my_playlist_backup_text_title) }

    // 処理テキスト
    val processingText by lazy { resources.getString(R.string.my_playlist_backup_text_process) }

    // アプリViewModel
    val serverManageViewModel: MyPlaylistServerManageViewModel by viewModels()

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
        // The back button is enabled only after the base class has finished its own setup in
        // super.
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
        // The base result is not used. The view returned is always binding.root.
        super.onCreateView(inflater, container, savedInstanceState)

        // Viewのインフレート
        binding = FragmentMyPlaylistBackupBinding.inflate(inflater, container, false)

        // ViewModel初期化
        val viewModel = serverManageViewModel

        // One-shot events use observeOnce, while continuous state below uses observe. All are tied
        // to viewLifecycleOwner, so they are dropped with the view and registered again each time
        // the view is recreated.
        val backupConfirmEvent = BackupConfirmHandler(this, viewModel)
        viewModel.fetchEventsLive.observeOnce(viewLifecycleOwner, backupConfirmEvent)

        val processErrorEvent = ProcessErrorEvent(this)
        viewModel.errorEventsLive.observeOnce(viewLifecycleOwner, processErrorEvent)

        val itemSelectEvent = ItemSelectEvent(this)
        viewModel.resultEventsLive.observeOnce(viewLifecycleOwner, itemSelectEvent)

        val savePlaylistCountEvent = SavePlaylistCountEvent(this, viewModel)
        viewModel.serverCountEventsLive.observeOnce(viewLifecycleOwner, savePlaylistCountEvent)

        val playlistPositionEvent = SavePlaylistPositionEvent(this, viewModel)
        viewModel.serverPositionEventsLive.observeOnce(viewLifecycleOwner, playlistPositionEvent)

        val showLoadingStateObserver = ProcessingStateObserver(this, this)
        viewModel.loadingStateLive.observe(viewLifecycleOwner, showLoadingStateObserver)

        val refreshCountObserver = RefreshCountObserver(this, viewModel)
        viewModel.countValueLive.observe(viewLifecycleOwner, refreshCountObserver)

        val refreshPositionObserver = RefreshPositionObserver(this, viewModel)
        viewModel.positionValueLive.observe(viewLifecycleOwner, refreshPositionObserver)

        val viewEventObserver = ViewEventObserver(this, viewModel)
        viewModel.eventTrigger.observe(viewLifecycleOwner, viewEventObserver)

        // backupListViewModel is scoped to the Activity, so reload events posted by other
        // fragments of the same Activity arrive here.
        val reloadEventObserver = ReloadEventObserver(this, backupListViewModel)
        backupListViewModel.reloadEventView.observeOnce(viewLifecycleOwner, reloadEventObserver)

        // バインディング設定
        binding.apply {
            // Layout expressions read this viewModel. Without lifecycleOwner, LiveData-bound views
            // would never update.
            this.viewModel = viewModel
            lifecycleOwner = viewLifecycleOwner
        }

        // ツールバーの設定
        setupToolbar(binding.root)

        // リザルトリスナーの設定
        requireActivity().supportFragmentManager
            .setFragmentResultListener(
                "close_to_list_code",
                this,
                CloseToListResultListener(this)
            )
        return binding.root
    }
}
