/*
 * Runs a screen for backing playlists up to the server, driven by
 * MyPlaylistBackupDevelopViewModel. onCreateView inflates the binding, wires each view model event
 * either to a handler class or to an inline lambda that shows a dialog or toast, then binds the
 * view model and lifecycle owner for the layout's expressions. The network type label is filled in
 * onViewCreated and rewritten later by the type chooser's OK listener. Handler classes get this
 * fragment and reach into its public binding and viewModel.
 */
package app.hilt

import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.viewModels
import app.coroutines.observeOnce
import app.util.CustomAlertDialogBuilder
import com.ixvano.android.dhits.R
import databinding.FragmentMyPlaylistBackupDevelopBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupDevelopViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MyPlaylistBackupDevelopFragment : HiltBaseFragmentGamma() {
    companion object {
        @JvmStatic
        val TAG: String = MyPlaylistBackupDevelopFragment::class.java.simpleName
    }

    /**
     * A new empty Bundle per fragment instance.
     */
    override val bundle = Bundle()

    override val screenName: String get() = "サーバにバックアップ"

    /**
     * Layout resource reported to the base class; the binding below is inflated directly from its
     * generated class.
     */
    @get:LayoutRes
    override val layoutId: Int get() = R.layout.fragment_my_playlist_backup_develop

    var binding by autoClearedValue<FragmentMyPlaylistBackupDevelopBinding>()

    /**
     * Scoped to this fragment, so it lives across configuration changes of the view.
     */
    val viewModel: MyPlaylistBackupDevelopViewModel by viewModels()

    /** View models with arguments come from the app's component (Hilt's factory). */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Lets this fragment add items to the options menu.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the returned root is attached by the fragment manager.
        binding = FragmentMyPlaylistBackupDevelopBinding.inflate(inflater, container, false)
        // Observers use viewLifecycleOwner so they stop when the view is destroyed, not when the
        // fragment is.
        viewModel.run {
            // These handlers get the fragment, and the next two also get the view model, so they
            // can update its state and views.
            chooseUuidEvent.observeOnce(viewLifecycleOwner, DeviceChooserHandler(
                this@MyPlaylistBackupDevelopFragment))
            backupEvent.observeOnce(viewLifecycleOwner, PlaylistBackupObserver(
                this@MyPlaylistBackupDevelopFragment, this))
            deleteAllEvent.observeOnce(viewLifecycleOwner, DeleteAllPlaylistsAction(
                this@MyPlaylistBackupDevelopFragment, this))
            deleteBackupConfirmEvent.observeOnce(viewLifecycleOwner) { event ->
                // バックアップ削除の確認
                event ?: return@observeOnce
                // requireContext throws if the fragment is detached when the event arrives.
                CustomAlertDialogBuilder(requireContext())
                    .setTitle(R.string.dialog_title_confirm)
                    .setMessage("サーバのバックアップを削除します。よろしいですか？")
                    .setPositiveButton(R.string.button_ok, MultiActionClickListener(this, 0))
                    .setNegativeButton(R.string.button_cancel, null)
                    .show()
            }
            createErrorEvent.observeOnce(viewLifecycleOwner) { event ->
                event ?: return@observeOnce
                // Clears the processing flag on failure, just as the success branch does below, so
                // either outcome ends it.
                isProcessing.value = false
                showToastMessage("プレイリスト作成失敗")
            }
            createSuccessEvent.observeOnce(viewLifecycleOwner) { event ->
                event ?: return@observeOnce
                isProcessing.value = false
                showToastMessage("プレイリスト作成完了")
            }
            deleteCompleteEvent.observeOnce(viewLifecycleOwner) { event ->
                event ?: return@observeOnce
                // Delete completion shows a toast but leaves isProcessing unchanged.
                showToastMessage(getString(R.string.toast_complete))
            }
        }
        binding.viewModel = viewModel
        // Without a lifecycle owner the layout's LiveData bindings would not update.
        binding.lifecycleOwner = viewLifecycleOwner
        setupToolbar(binding.root)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows the stored network type's name when the view is first created.
        binding.secondLabel.text = viewModel.getNetworkType().typeName
    }
}
