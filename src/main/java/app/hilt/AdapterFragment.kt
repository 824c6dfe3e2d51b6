/*
 * Shows the sleep timer screen by binding SleepTimerViewModel to a data-bound layout and setting
 * up its list. View model LiveData is routed to handler objects: option list changes go to
 * SleepTimerListHandler, selection changes go to AdapterItemChangeHandler, and sleep, cancel and
 * finish events each refresh the remaining-time text through SleepTimerTextUpdater. Every observer
 * is tied to viewLifecycleOwner, so it stops when the view is destroyed. onDestroyView clears the
 * adapter and list references before it calls super.
 */
package app.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.adapter.SleepTimerAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.SleepTimerViewModel
import databinding.SleepTimerBinding
import recycler.DividerDecoration

/**
 * スリープタイマー画面。残り時間と、選べる時間の一覧を表示し、選んだ時間でタイマーを設定する。
 */
class AdapterFragment : AdapterFragmentBase() {

    /** 一覧で選ばれた行の通知. */
    interface IntListener {
        fun onSelected(position: Int)
    }

    override val layoutId: Int
        get() = R.layout.fragment_sleep_timer

    override val toolbarTitle: String?
        get() = context?.getString(R.string.notification_channel_name_sleep_timer)

    override val screenName: String?
        get() = "スリープタイマー"

    /** 選択の計測に使う画面名. */
    val customName: String?
        get() = screenName

    var adapter: SleepTimerAdapter? = null

    var binding: SleepTimerBinding by autoClearedValue()

    val viewModel: SleepTimerViewModel by viewModels()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SleepTimerBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        binding.toolbarBinding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = NoMarginLinearLayoutManager(requireContext())
            overScrollMode = View.OVER_SCROLL_NEVER
            addItemDecoration(DividerDecoration(requireContext()))
        }
        // Hands the list to the base class as emptyRecyclerView, and onDestroyView sets it back to
        // null.
        emptyRecyclerView = binding.toolbarBinding.recyclerView
        viewModel.timerOptions.observe(viewLifecycleOwner, SleepTimerListHandler(this, viewModel))
        viewModel.selectedIndex.observe(viewLifecycleOwner, AdapterItemChangeHandler(this))
        // Each event builds a new SleepTimerTextUpdater and invokes it with null, so the event's
        // own value is never read.
        viewModel.sleepTimeEvent.observe(viewLifecycleOwner) { SleepTimerTextUpdater(this, viewModel)(null) }
        viewModel.cancelEvent.observe(viewLifecycleOwner) { SleepTimerTextUpdater(this, viewModel)(null) }
        viewModel.finishEvent.observe(viewLifecycleOwner) { SleepTimerTextUpdater(this, viewModel)(null) }
        // The timer's end is told before the service drops it: Off is marked once it has.
        viewModel.errorEvent.observe(viewLifecycleOwner) { binding.root.post { if (viewModel.playerUseCase.settingSleepTime == 0) viewModel.selectSleepTime(0) } }
        setupRootView(binding.root)
        return binding.root
    }

    override fun onDestroyView() {
        // Both references are dropped before super.onDestroyView, so neither one keeps the
        // destroyed list alive.
        adapter = null
        emptyRecyclerView = null
        super.onDestroyView()
    }

    companion object {
        const val TAG = "AdapterFragment"
    }
}

/** スリープタイマー画面の別名. */
typealias SleepTimerFragment = AdapterFragment
