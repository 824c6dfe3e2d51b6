package app.tasks

import adapters.NoticeAdapter
import adapters.RankingAdapter
import adapters.SelectableListAdapter
import analytics.AnalyticsLogger
import analytics.EventType
import android.graphics.SurfaceTexture
import android.os.Process
import android.os.StrictMode
import android.view.View
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.media3.session.MediaController
import app.fragment.BaseFragment
import callables.ResultCallable
import com.google.common.util.concurrent.o_2
import com.google.common.util.concurrent.r_2
import com.google.firebase.perf.util.Timer
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.library.SyncService
import com.ixvano.android.dhits.ui.viewmodel.SleepTimerViewModel
import completion.CompletionSource
import components.OptionalProvider
import concurrent.PriorityThreadFactory
import gauges.GaugeCollector
import inject.Deferred
import inject.Provider
import kotlinx.coroutines.launch
import app.util.SoundQuality
import pages.RankingListFragment
import pages.SearchInputFragment
import pages.SelectionPageFragment
import perf.MetricSender
import perf.PendingMetric
import player.PlayerClient
import screens.EditableListFragment
import screens.ItemListFragment
import screens.NoticeListFragment
import settings.SettingsFragment
import app.hilt.SleepTimerFragment
import app.viewmodel2.RequestApiSuggestsContinuation

/**
 * Runnable that performs one of several deferred callbacks, selected by [opcode],
 * on [target] with [payload].
 */
class ServiceCallbackTask(@JvmField val opcode: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : Runnable {

    /**
     * This constructor swaps the argument order, so text becomes target and fragment becomes
     * payload. Opcodes 14 and 17 read them that way round.
     */
    constructor(fragment: BaseFragment, text: String, opcode: Int) : this(opcode, text, fragment)

    /**
     * Each opcode casts target and payload to fixed types, and a mismatch throws
     * ClassCastException. Unlisted opcodes fall through to the PlayerClient branch.
     */
    override fun run() {
        when (opcode) {
            14 -> {
                val fragment = payload as NoticeListFragment
                val message = target as String
                val value = fragment.getViewModel().itemList.value as Collection<*>?
                // Only show the message row while there are no items
                if (value.isNullOrEmpty()) {
                    val item = AdapterItem(297)
                    item.put("message", message)
                    val list = ArrayList<AdapterItem>()
                    list.add(item)
                    val recyclerView = fragment.getBinding().listLayout.recyclerView
                    // requireContext throws if the fragment is not attached, unlike the
                    // null-context checks in the other list branches.
                    recyclerView.layoutManager = NoMarginLinearLayoutManager(fragment.requireContext())
                    if (recyclerView.adapter == null) {
                        val context = fragment.requireContext()
                        val noticeAdapter = NoticeAdapter(context, list, false, fragment.noticeListener)
                        fragment.adapter = noticeAdapter
                        recyclerView.adapter = noticeAdapter
                    }
                    recyclerView.adapter?.notifyDataSetChanged()
                }
            }
            0 -> FragmentStrictMode.b(target as String, payload as Violation)
            13 -> (target as ItemListFragment).updateList(payload as List<AdapterItem>)
            9 -> {
                val sender = target as MetricSender
                val metric = payload as PendingMetric
                sender.send(metric.first, metric.second)
            }
            5 -> {
                val provider = target as OptionalProvider
                val newDelegate = payload as Provider
                // The delegate can be installed only once. A second call throws before any state
                // is touched.
                if (provider.delegate !== OptionalProvider.EMPTY_PROVIDER) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // Taking the pending handler, clearing it and installing the delegate happen as
                // one step under the provider's lock.
                val handler: Deferred.Handler = synchronized(provider) {
                    val pending = provider.handler
                    provider.handler = null
                    provider.delegate = newDelegate
                    pending
                }
                // The handler runs after the lock is released, so its code never runs while
                // holding the provider's monitor.
                handler.handle(newDelegate)
            }
            3 -> DrmSessionEventListener.EventDispatcher.d(
                target as DrmSessionEventListener.EventDispatcher,
                payload as DrmSessionEventListener
            )
            1 -> Util.c(target as r_2, payload as o_2)
            18 -> {
                val service = target as SyncService
                val liveData = payload as LiveData<*>
                // observeForever keeps the observer registered until it is removed explicitly. The
                // stored LiveData is the instance it must be removed from.
                service.liveData = liveData
                liveData.observeForever(service.observer)
            }
            10 -> {
                val fragment = target as SettingsFragment
                val quality = payload as SoundQuality
                fragment.getBinding().qualityText.text = quality.label
                // Without an application the label is still updated, but no analytics event is
                // sent.
                val application = fragment.getDhitsApplication()
                if (application != null) {
                    val logger = application.getAnalyticsLogger()
                    val bitrate = quality.bitrate
                    // No event is sent when the bitrate is unknown. Any known bitrate other than
                    // 320 is reported as "128Kbps", so 256 would be logged as 128Kbps.
                    if (bitrate != null) {
                        AnalyticsLogger.sendEvent(
                            logger, 33,
                            "\u30e1\u30cb\u30e5\u30fc_\u8a2d\u5b9a\u4e00\u89a7\u30da\u30fc\u30b8_\u97f3\u8cea",
                            EventType.SETTING, if (bitrate == 320) "320Kbps" else "128Kbps"
                        )
                    }
                }
            }
            16 -> {
                val fragment = target as SelectionPageFragment
                val list = payload as List<AdapterItem>
                val context = fragment.context
                if (context != null) {
                    val binding = fragment.getBinding()
                    binding.recyclerView.layoutManager = NoMarginLinearLayoutManager(context)
                    if (fragment.getBinding().recyclerView.adapter == null) {
                        fragment.adapter = SelectableListAdapter(context, list, false, fragment.itemListener)
                        fragment.getBinding().recyclerView.adapter = fragment.adapter
                    }
                    fragment.getBinding().recyclerView.adapter?.notifyDataSetChanged()
                }
            }
            15 -> {
                val fragment = target as RankingListFragment
                val list = payload as List<AdapterItem>
                val context = fragment.context
                if (context != null) {
                    val binding = fragment.getBinding()
                    binding.recyclerView.layoutManager = NoMarginLinearLayoutManager(context)
                    if (fragment.getBinding().recyclerView.adapter == null) {
                        fragment.adapter = RankingAdapter(context, list, fragment.rankingListener)
                        fragment.getBinding().recyclerView.adapter = fragment.adapter
                    }
                    fragment.getBinding().recyclerView.adapter?.notifyDataSetChanged()
                }
            }

            8 -> {
                val collector = target as GaugeCollector
                val timer = payload as Timer
                val reading = collector.collectReading(timer)
                // A null reading is dropped, so not every run adds an entry.
                if (reading != null) {
                    collector.readings.add(reading)
                }
            }
            7 -> {
                val callable = target as ResultCallable
                val source = payload as CompletionSource
                // setResult is inside the try, so an exception thrown by setResult itself is also
                // routed to setException. Errors are not caught and propagate.
                try {
                    source.setResult(callable.call())
                } catch (e: Exception) {
                    source.task.setException(e)
                }
            }
            6 -> {
                val factory = target as PriorityThreadFactory
                val runnable = payload as Runnable
                // Priority and StrictMode policy are applied to the current thread before the
                // runnable starts, and they stay in effect on that thread afterwards.
                Process.setThreadPriority(factory.priority)
                val threadPolicy = factory.threadPolicy
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy)
                }
                runnable.run()
            }
            17 -> {
                val fragment = payload as SearchInputFragment
                val text = target as String
                val model = fragment.getViewModel()
                // The request runs in viewModelScope, so it is cancelled when the view model is
                // cleared.
                model.viewModelScope.launch(block = RequestApiSuggestsContinuation(model, text, null))
            }
            2 -> AudioRendererEventListener.EventDispatcher.g(
                target as AudioRendererEventListener.EventDispatcher,
                payload as DecoderCounters
            )
            12 -> {
                val fragment = target as EditableListFragment
                val enabled = payload as Boolean
                val view = fragment.actionView
                if (view != null) {
                    view.isEnabled = enabled
                }
            }
            4 -> SphericalGLSurfaceView.b(target as SphericalGLSurfaceView, payload as SurfaceTexture)
            11 -> {
                val fragment = target as SleepTimerFragment
                val viewModel = payload as SleepTimerViewModel
                val binding = fragment.getBinding()
                binding.messageText.text = fragment.requireContext().getString(R.string.message_sleep_timer_not_set)
                // Unlike ViewUpdateTask opcode 8, this also resets the timer value to 0 before
                // hiding the container.
                viewModel.updateTimer(0)
                fragment.getBinding().timerContainer.visibility = View.GONE
                viewModel.repository.preferences.setIsSleepTimerRunning(false)
            }
            else -> {
                val client = target as PlayerClient
                val listener = payload as () -> Unit
                val future = client.controllerFuture
                // future.get() blocks until the controller is ready. If the future failed, get
                // throws and the listener is never invoked. With no future, the controller becomes
                // null and the listener still runs.
                client.controller = if (future != null) future.get() as MediaController? else null
                listener.invoke()
            }
        }
    }
}
