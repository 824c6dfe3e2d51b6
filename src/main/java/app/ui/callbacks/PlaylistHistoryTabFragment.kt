/*
 * A tab fragment that lists playlist history with a ProgramHistoryViewModel scoped to itself. It
 * inflates a data-bound recycler layout and sets up the toolbar with a back button. It forwards
 * each showHistory emission to a MusicFragmentSwitcher for this fragment.
 */
package app.ui.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.ixvano.android.dhits.R
import databinding.FragmentRecyclerRefreshTabBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryViewModel

class PlaylistHistoryTabFragment : HiltFragmentG() {

    companion object {
        val TAG: String = PlaylistHistoryTabFragment::class.java.simpleName
    }

    /**
     * Uses the fragment itself as owner, so the view model lives in this fragment's own store and
     * is not shared with the activity.
     */
    private val owner: Lazy<ViewModelStoreOwner> = lazy(LazyThreadSafetyMode.NONE) { this }

    /**
     * Creation extras and factory come from the owner when it provides defaults, otherwise empty
     * extras and the fragment's default factory.
     */
    private val viewModel: ProgramHistoryViewModel by createViewModelLazy(ProgramHistoryViewModel::class, { owner.value.viewModelStore }, {
                    val factory = owner.value as? HasDefaultViewModelProviderFactory
            factory?.defaultViewModelCreationExtras ?: CreationExtras.Empty	} , {	
                    val factory = owner.value as? HasDefaultViewModelProviderFactory 
                    factory?.defaultViewModelProviderFactory ?: defaultViewModelProviderFactory } )

    /**
     * The binding is set in onCreateView and is usable only while a view exists.
     */
    var binding: FragmentRecyclerRefreshTabBinding by autoClearedValue()
    override val layoutId: Int
        get() = R.layout.fragment_recycler_refresh

    override val toolbarTitle: String
        get() = getString(R.string.tab_label_playlist_history)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_recycler_refresh_tab, container, false)
        binding.viewModel = viewModel
        // Binding to the view lifecycle stops data-binding observers when the view is destroyed,
        // even if the fragment survives.
        binding.lifecycleOwner = this.viewLifecycleOwner

        setupToolbar(binding.root)
        // A new MusicFragmentSwitcher is made for each emission and called with the emitted value.
        viewModel.showHistory.observe(viewLifecycleOwner) { MusicFragmentSwitcher(this)(it) }
        return binding.root
    }
}
