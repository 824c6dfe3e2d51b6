package app.tasks

import adapters.EntryAdapter
import app.adapter.ItemAdapter
import adapters.ListItemAdapter
import adapters.MessageAdapter
import adapters.SearchResultAdapter
import adapters.SelectableListAdapter
import adapters.ToggleableAdapter
import android.app.job.JobParameters
import android.content.Context
import android.view.View
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.video.VideoRendererEventListener
import androidx.room.TransactionExecutor
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.SleepTimerViewModel
import dialog.ItemListDialog
import pages.SearchInputFragment
import pages.SearchResultListener
import pages.SelectionListFragment
import screens.EditableListFragment
import screens.ItemListClickListener
import screens.ItemListFragment
import screens.MessageListFragment
import app.hilt.SleepTimerFragment
import views.EntryListController

/**
 * Runnable that performs one of several deferred actions, selected by [opcode],
 * on [target] with [payload].
 */
class ViewUpdateTask(@JvmField val opcode: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : Runnable {
    /**
     * Each opcode casts target and payload to fixed types, so a mismatched pair throws
     * ClassCastException when the task runs. Any unlisted opcode falls through to the
     * EntryListController branch.
     */
    override fun run() {
        when (opcode) {
            2 -> AudioRendererEventListener.EventDispatcher.c(
                target as AudioRendererEventListener.EventDispatcher,
                payload as DecoderCounters
            )
            0 -> FragmentStrictMode.a(target as FragmentStrictMode.Policy, payload as Violation)
            13 -> {
                val fragment = target as SearchInputFragment
                val list = payload as List<AdapterItem>
                val context = fragment.context
                // A detached fragment has no context, so nothing is changed. Otherwise a new
                // adapter replaces any existing one on every run.
                if (context != null) {
                    fragment.adapter = SearchResultAdapter(
                        context,
                        list,
                        fragment.getViewModel().searchWord,
                        SearchResultListener(fragment)
                    )
                    fragment.getBinding().searchLayout.resultList.adapter = fragment.adapter
                    fragment.getBinding().searchLayout.resultList.adapter?.notifyDataSetChanged()
                }
            }
            1 -> NetworkTypeObserver.a(target as NetworkTypeObserver, payload as NetworkTypeObserver.Listener)
            3 -> VideoRendererEventListener.EventDispatcher.d(
                target as VideoRendererEventListener.EventDispatcher,
                payload as Exception
            )
            9 -> {
                val fragment = target as EditableListFragment
                val enabled = payload as Boolean
                // Adapters that are not ToggleableAdapter skip the flag but are still refreshed
                // below.
                val toggleAdapter = fragment.getBinding().listLayout.recyclerView.adapter as? ToggleableAdapter
                if (toggleAdapter != null) {
                    toggleAdapter.enabled = enabled
                }
                fragment.getBinding().listLayout.recyclerView.adapter?.notifyDataSetChanged()
            }

            12 -> {
                val fragment = target as SelectionListFragment
                val list = payload as List<AdapterItem>
                val context = fragment.context
                if (context != null) {
                    val binding = fragment.getBinding()
                    // The layout manager is replaced on every run, even when the existing adapter
                    // is kept.
                    binding.recyclerView.layoutManager = NoMarginLinearLayoutManager(context)
                    // An existing adapter is kept, and the list is used only when the first
                    // adapter is created. Later runs just trigger a refresh.
                    if (fragment.getBinding().recyclerView.adapter == null) {
                        fragment.adapter = SelectableListAdapter(context, list, false, fragment.itemListener)
                        fragment.getBinding().recyclerView.adapter = fragment.adapter
                    }
                    fragment.getBinding().recyclerView.adapter?.notifyDataSetChanged()
                }
            }
            11 -> {
                val fragment = target as MessageListFragment
                val message = payload as String
                // A null item list counts as empty, so the message row is shown.
                val value = fragment.getViewModel().itemList.value as Collection<*>?
                // Only show the message row while there are no items
                if (value.isNullOrEmpty()) {
                    val item = AdapterItem(297)
                    item.put("message", message)
                    val list = ArrayList<AdapterItem>()
                    list.add(item)
                    val recyclerView = fragment.getBinding().recyclerView
                    recyclerView.layoutManager = NoMarginLinearLayoutManager(recyclerView.context)
                    if (recyclerView.adapter == null) {
                        // Without a context this returns before the refresh below, leaving the
                        // list unchanged.
                        val context = recyclerView.context ?: return
                        val messageAdapter = MessageAdapter(context, list, false, fragment.messageListener)
                        fragment.adapter = messageAdapter
                        recyclerView.adapter = messageAdapter
                    }
                    recyclerView.adapter?.notifyDataSetChanged()
                }
            }
            6 -> BaseActivity.showMessage(target as BaseActivity, payload as String)
            8 -> {
                val fragment = target as SleepTimerFragment
                val viewModel = payload as SleepTimerViewModel
                val binding = fragment.getBinding()
                // This resets the screen to the "not set" state and clears the stored running
                // flag. Unlike ServiceCallbackTask opcode 11, it does not reset the timer value.
                binding.messageText.text = fragment.requireContext().getString(R.string.message_sleep_timer_not_set)
                fragment.getBinding().timerContainer.visibility = View.GONE
                viewModel.repository.preferences.setIsSleepTimerRunning(false)
            }
            // Passing false tells JobScheduler the job is done and should not be rescheduled.
            5 -> (target as JobInfoSchedulerService).jobFinished(payload as JobParameters, false)
            4 -> TransactionExecutor.a(target as Runnable, payload as TransactionExecutor)
            7 -> {
                val listDialog = target as ItemListDialog
                val context = payload as Context
                // Every recyclerView access is null-safe, so a dialog without a list view is
                // skipped silently, including the refresh.
                listDialog.recyclerView?.layoutManager = NoMarginLinearLayoutManager(context)
                if (listDialog.recyclerView?.adapter == null) {
                    val itemAdapter = ItemAdapter(context, listDialog.items, listDialog.mCallback)
                    listDialog.adapter = itemAdapter
                    listDialog.recyclerView?.adapter = itemAdapter
                }
                listDialog.recyclerView?.adapter?.notifyDataSetChanged()
            }
            10 -> {
                val fragment = target as ItemListFragment
                val list = payload as ArrayList<AdapterItem>
                val recyclerView = fragment.getBinding().recyclerView
                recyclerView.layoutManager = NoMarginLinearLayoutManager(recyclerView.context)
                // This branch always rebuilds the adapter, detaching the old one before the new
                // one is attached.
                if (recyclerView.adapter != null) {
                    recyclerView.adapter = null
                }
                val listAdapter = ListItemAdapter(recyclerView.context, list, ItemListClickListener(fragment))
                recyclerView.adapter = listAdapter
                listAdapter.notifyDataSetChanged()
                // The fragment's reference is updated only after the new adapter is attached and
                // refreshed.
                fragment.adapter = listAdapter
            }
            else -> {
                // This is the default branch for every opcode not matched above, not only one
                // specific value.
                val controller = target as EntryListController
                val list = payload as List<AdapterItem>
                val context = controller.context
                controller.recyclerView?.layoutManager = NoMarginLinearLayoutManager(context)
                if (controller.recyclerView?.adapter == null) {
                    val entryAdapter = EntryAdapter(context, list, controller.listener)
                    controller.adapter = entryAdapter
                    controller.recyclerView?.adapter = entryAdapter
                }
                controller.recyclerView?.adapter?.notifyDataSetChanged()
            }
        }
    }
}
