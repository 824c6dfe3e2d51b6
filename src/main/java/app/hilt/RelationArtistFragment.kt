/*
 * Shows the maintenance list in a RecyclerView and opens a detail screen for a tapped entry.
 * onCreateView sets up the RecyclerView, subscribes MaintenanceListObserver to the view model's
 * maintenanceList and starts fetchMaintenanceListJob; the observer then builds the adapter kept in
 * the adapter field. Between onStart and onStop the fragment is registered on the default
 * EventBus, so a MenuUpdateEvent refetches the list and a MaintenanceOpenEvent marks matching
 * entries read in place.
 */
package app.hilt

import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.adapter.ItemActionAdapter
import app.events.MaintenanceOpenEvent
import app.events.MenuUpdateEvent
import app.fragment.BaseFragment
import app.viewmodel.fetchMaintenanceListJob
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.Maintenance
import databinding.FragmentRecyclerMenuBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.MaintenanceListViewModel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import recycler.DividerDecoration

class RelationArtistFragment : BaseFragment() {
    companion object {
        val TAG: String = RelationArtistFragment::class.java.simpleName
    }

    /** リストのアダプター */
    var adapter: ItemActionAdapter? = null
    /**
     * Items with no Maintenance under "maintenance", such as the empty-list message row, do
     * nothing; otherwise the entry's feedId goes to MaintenanceDetailFragment as its "feed_id"
     * argument.
     */
    val adapterListener = ItemActionAdapter.OnItemClickListener { item ->
        (item?.get("maintenance") as Maintenance?)?.let {
            val fragment = MaintenanceDetailFragment()
            val bundle = Bundle()
            bundle.putLong("feed_id", it.feedId)
            fragment.arguments = bundle
            addFragment(fragment, MaintenanceDetailFragment.TAG)
        }
    }

    /**
     * The view model lives in this fragment's own ViewModelStore, is created on first access, and
     * is built by the overridden defaultViewModelProviderFactory below.
     */
    val viewModel: MaintenanceListViewModel by run {
        val ownerLazy: Lazy<ViewModelStoreOwner> = lazy(LazyThreadSafetyMode.NONE) { this }
        createViewModelLazy(
            MaintenanceListViewModel::class,
            { ownerLazy.value.viewModelStore },
            {
                (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            },
            {
                (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: defaultViewModelProviderFactory
            })
    }

    override val bundle = Bundle()

    /** View models with arguments come from the app's component (Hilt's factory). */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override val screenName: String get() = "メニュー_お知らせ一覧_メンテナンス障害一覧"

    var binding: FragmentRecyclerMenuBinding by autoClearedValue(this)

    override val layoutId: Int get() = R.layout.fragment_recycler_menu

    override val toolbarTitle: String get() = getString(R.string.menu_information_maintenance)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Handler()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = FragmentRecyclerMenuBinding.inflate(inflater, container, false)
        emptyRecyclerView = binding.toolbarBinding.recyclerView

        binding.toolbarBinding.recyclerView.also {
            it.setHasFixedSize(true)
            it.isVerticalScrollBarEnabled = true
            it.layoutManager = NoMarginLinearLayoutManager(it.context)

            // リスト上でのOverScrollモード解除(光っているエフェクトの除去）
            it.overScrollMode = View.OVER_SCROLL_NEVER
            it.addItemDecoration(DividerDecoration(requireContext()))
        }
        // Observing with viewLifecycleOwner ties the observer to this view, so a recreated view
        // adds a fresh observer and the old one is removed with the old view.
        viewModel.maintenanceList.observe(viewLifecycleOwner,
            Observer(MaintenanceListObserver(this))
        )

        // Running in viewModelScope lets the fetch continue across view recreation; it is
        // cancelled only when the view model is cleared.
        viewModel.viewModelScope.launch { fetchMaintenanceListJob(viewModel) }

        setupToolbar(binding.root)

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    override fun onDestroyView() {
        // Clearing the adapter here makes onMaintenanceOpen skip its notify while no view exists.
        adapter = null
        emptyRecyclerView = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Must stay paired with the unregister in onStop, since greenrobot EventBus throws when
        // the same subscriber registers twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * リストを更新
     *
     * @param event Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
        // EventBusからコールされるメソッドはpublicが必須
    fun onMenuUpdate(event: MenuUpdateEvent?) {
        // The event's contents are not read; every MenuUpdateEvent starts a new fetch whose result
        // reaches the observer.
        viewModel.viewModelScope.launch { fetchMaintenanceListJob(viewModel) }
    }

    /**
     * メンテナンス既読イベントの受信
     * @param event メンテナンスIDを保持する
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
        // EventBusからコールされるメソッドはpublicが必須
    fun onMaintenanceOpen(event: MaintenanceOpenEvent) {
        // Entries are changed in place, so no new list reaches the observer and only
        // notifyItemChanged redraws the row. The adapter holds a shallow copy of this list, so it
        // shares the same Maintenance objects and indices match. For example, feedId 42 at index 3
        // sets that entry's read flag to 1 and calls notifyItemChanged(3). Every matching entry is
        // updated, not only the first.
        viewModel.maintenanceList.value?.let { maintenanceInfoList ->
            maintenanceInfoList.indices.forEach { index ->
                if (maintenanceInfoList[index].containsKey("maintenance")) {
                    // An entry whose "maintenance" value is null is skipped.
                    val maintenance = maintenanceInfoList[index]["maintenance"] as Maintenance? ?: return@forEach
                    if (maintenance.feedId == event.feedId) {
                        // 開いたデータがあれば、既読状態を変更しデータを更新する
                        maintenance.setReadFlag(1)
                        adapter?.notifyItemChanged(index)
                    }
                }
            }
        }
    }

}
