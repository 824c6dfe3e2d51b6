/*
 * Shows a full-screen, non-cancelable loading dialog while a backup or restore runs. showDialog
 * packs a text and a type into the arguments. The text fills the title, subtitle and completion
 * message in a LibraryStatusViewModel shared with the activity, and the type picks the screen name
 * logged when the view is created. Observers set up in onCreateView follow the view model's flags
 * and events while the view exists, and back presses are swallowed meanwhile.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.coroutines.observeOnce
import app.fragment.BaseFragment
import app.viewmodel.LibraryStatusViewModel
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BaseActivity
import databinding.FragmentScreenBlockLoadingBinding
import com.ixvano.android.dhits.ui.autoClearedValue

/** The name the dialog's event handlers (DismissOnResultCallback, CloseToListCallback ...) use for it. */
typealias PlayerUseCase = LoadingDialogFragment

/**
 * バックアップ・復元処理中に表示するローディングダイアログ
 */
class LoadingDialogFragment : DialogFragment() {
    /**
     * Holds the inflated binding; it is assigned in onCreateView before binding.root is returned.
     */
    private var binding by autoClearedValue<FragmentScreenBlockLoadingBinding>()
    val viewModel: LibraryStatusViewModel by viewModels(ownerProducer = { requireActivity() })

    val processText: String by lazy {
        // Missing arguments or a missing key give an empty text, which then fails the backup
        // comparison in onCreateView.
        arguments?.getString("process_text") ?: ""
    }

    private val processType: Int by lazy {
        // Null arguments give 1, but a Bundle lacking the key gives 0, which counts as restore
        // below.
        arguments?.getInt("process_type") ?: 1
    }

    /** The screen name the dialog's events are logged under. */
    val eventLabel: Lazy<String> = lazy {
        // Only type 1 is labelled as backup; every other value, including 0, gets the restore
        // label.
        if (processType == 1) "バックアップ中ポップアップ" else "復元中ポップアップ";
    }

    private val titleText: String by eventLabel

    val musicCode: String?
        get() = titleText

    /** The process shown (backup or restore), as given in process_text. */
    val targetProcess: String
        get() = processText

    fun loadingTargetName(): String = processText

    fun dhitsApplication(): DhitsApplication? = getDhitsApplication()

    fun getDhitsApplication(): DhitsApplication? {
        // Returns null when the dialog has no activity or its activity is not a BaseActivity.
        return (activity as? BaseActivity)?.getDhitsApplication();
    }

    companion object {
        private val TAG = LoadingDialogFragment::class.java.simpleName

        /**
         * ダイアログ表示処理
         *
         * @param type 処理種別
         * @param fragment fragmentインスタンス(BaseFragment)
         * @param text 表示テキスト
         */
        fun showDialog(
            type: Int,
            fragment: BaseFragment,
            text: String?,
        ) {
            val dialog = LoadingDialogFragment()
            val args = Bundle()
            args.putString("process_text", text)
            args.putInt("process_type", type)
            dialog.arguments = args
            // Together with the outside-touch and back-press handling in onViewCreated, this keeps
            // the user from closing the dialog while work runs.
            dialog.isCancelable = false
            dialog.show(fragment.parentFragmentManager, TAG)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // 表示中の画面名を通知
        val dhitsApplication = getDhitsApplication()
        // The screen log uses the label derived from the type, not the display text.
        dhitsApplication?.repository?.logScreenViewWithContract(this.titleText)

        binding = FragmentScreenBlockLoadingBinding.inflate(inflater,
            container,
            false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        viewModel.titleText.value =
            resources.getString(R.string.loading_text_preparation, processText)
        viewModel.subtitleText.value =
            resources.getString(R.string.loading_text_description, processText)
        // Picks the completion message by exact string match: a processText equal to the backup
        // process resource gives the backup message, and any other text, empty included, gives the
        // restore one.
        viewModel.messageText.value =
            if (processText == resources
                    .getString(R.string.my_playlist_backup_text_process)) {
                resources.getString(R.string.loading_text_backup_complete)
            } else {
                resources.getString(R.string.loading_text_restore_complete)
            }
        viewModel.readyFlagView.observe(viewLifecycleOwner, LoadingTextUpdater(viewModel, this))
        viewModel.boolFlagView.observe(viewLifecycleOwner, ErrorCallback(
            viewModel
        ))
        viewModel.boolFlagTwoView.observe(viewLifecycleOwner, BackupStatusCallback(viewModel, this))
        // The four events are registered through observeOnce, while the three flags above use
        // plain observe.
        viewModel.refreshEventView.observeOnce(viewLifecycleOwner, DismissOnResultCallback(this))
        viewModel.reloadEventView.observeOnce(viewLifecycleOwner, DeleteDialogResultHandler(this))
        viewModel.retryEventView.observeOnce(viewLifecycleOwner, DismissOnResultCallback(this))
        viewModel.dismissEventView.observeOnce(viewLifecycleOwner, CloseToListCallback(this))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.run {
            setCanceledOnTouchOutside(false)
            window?.run {
                setBackgroundDrawableResource(R.color.transparent)
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                // The window fills the screen with a transparent, undimmed background, so only the
                // inflated layout is drawn over the screen behind it.
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = resources.getColor(R.color.transparent)
            }
        }
        activity?.onBackPressedDispatcher?.apply {
            // Tied to the view's lifecycle, this empty handler consumes back presses only while
            // the dialog's view exists.
            addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        // 処理中は戻る操作を無効にする
                    }
                }
            )
        }
    }

}
