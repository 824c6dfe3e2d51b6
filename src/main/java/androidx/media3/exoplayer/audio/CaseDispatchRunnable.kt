/*
 * Defers a fixed set of unrelated actions behind one Runnable. The constructor stores an integer
 * selector and two untyped operands, and run() casts both operands to the types that selector's
 * branch expects before doing the work. Cases 0 to 5 hand the pair to static helpers. The
 * remaining cases settle pending callbacks and futures, record timer readings, set up list
 * screens, update a quality label with analytics, or fill a subtitle view. A kind paired with the
 * wrong operand types fails with ClassCastException only when run() executes, not at construction,
 * so callers must keep each kind matched to its types.
 */
package androidx.media3.exoplayer.audio

import analytics.AnalyticsLogger
import analytics.ArgKey
import android.content.Context
import android.text.TextUtils
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.video.VideoRendererEventListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture
import app.adapter.CardListAdapter
import app.home.MusicSectionViewHolder
import app.hilt.MenuSettingFragment
import app.ui.ArtistVideoProgramFragment
import app.ui.ItemClickHandler
import app.ui.MusicListLoadTask
import app.ui.VideoProgramPageFragment
import app.ui.ProgramLoadTask
import app.util.VideoQuality
import auth.AuthorizationResponse
import callback.ResponseCallback
import com.google.firebase.perf.util.Timer
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import futures.FutureSettler
import java.io.IOException
import java.util.concurrent.Callable
import metrics.TimerCollector
import metrics.TimerRecorder
import org.json.JSONObject

/** Runs one deferred action, chosen by [kind], on [target] with [argument]. */
class CaseDispatchRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        // The selector is matched exactly. Any value not listed, including negatives or numbers
        // above 12, falls through to the subtitle branch at the end.
        when (kind) {
            0 -> DefaultAudioSink.c(target as AudioSink.Listener, argument as AudioSink.AudioTrackConfig)
            1 -> DrmSessionEventListener.EventDispatcher.a(target as DrmSessionEventListener.EventDispatcher, argument as DrmSessionEventListener)
            2 -> DownloadHelper.d(target as DownloadHelper, argument as IOException)
            3 -> VideoRendererEventListener.EventDispatcher.i(target as VideoRendererEventListener.EventDispatcher, argument as DecoderCounters)
            4 -> ConstraintTracker.a(target as List<*>, argument as ConstraintTracker<*>)
            5 -> WorkForegroundRunnable.a(target as WorkForegroundRunnable, argument as SettableFuture<Void>)
            6 -> {
                val response = target as AuthorizationResponse
                val callback = argument as ResponseCallback
                // Holding the lock on the response keeps the null check and the add together, so
                // other code that locks the same response cannot change resolved between them.
                synchronized(response) {
                    // While resolved is null the callback itself is queued in pending. Once
                    // resolved exists, the value returned by callback.get() is added instead of
                    // the callback.
                    if (response.resolved == null) {
                        response.pending.add(callback)
                    } else {
                        response.resolved.add(callback.get())
                    }
                }
                return
            }
            7 -> {
                val callable = target as Callable<*>
                val completer = argument as FutureSettler.Completer<Any?>
                try {
                    // Any Exception from call() is stored in the future instead of escaping run(),
                    // so the executing thread never sees it. Errors are not caught.
                    val result = callable.call()
                    completer.future.set(result)
                } catch (e: Exception) {
                    completer.future.setException(e)
                }
                return
            }
            8 -> {
                val collector = target as TimerCollector
                val timer = argument as Timer
                // Only a non-null reading is appended, so a null from takeReading leaves readings
                // unchanged.
                val reading = collector.takeReading(timer)
                if (reading != null) {
                    collector.readings.add(reading)
                }
                return
            }
            9 -> {
                val recorder = target as TimerRecorder
                val timer = argument as Timer
                // Same rule as kind 8, applied to a TimerRecorder and its own readings list.
                val reading = recorder.takeReading(timer)
                if (reading != null) {
                    recorder.readings.add(reading)
                }
                return
            }
            10 -> {
                val fragment = target as ArtistVideoProgramFragment
                val context = argument as Context
                val recyclerView = fragment.getBinding().listLayout.recyclerView
                // A new layout manager is set on every run, but the adapter below is built only
                // when none is attached. Later runs reuse that adapter and only refresh it.
                recyclerView.layoutManager = NoMarginLinearLayoutManager(context)
                if (recyclerView.adapter == null) {
                    fragment.listAdapter = CardListAdapter(context, fragment.getViewModel().items, ItemClickHandler(fragment))
                    recyclerView.adapter = fragment.listAdapter
                }
                // The refresh runs whether or not the adapter was just created, so changes to the
                // view model's items are redrawn.
                recyclerView.adapter?.notifyDataSetChanged()
                return
            }
            11 -> {
                val fragment = target as VideoProgramPageFragment
                val json = argument as JSONObject
                // Binding the program and setting up the adapter come before either load task
                // starts. Both tasks receive the same JSON object.
                fragment.bindProgram(fragment.getProgram())
                fragment.setupAdapter()
                ProgramLoadTask(fragment, json).execute()
                MusicListLoadTask(fragment, json).execute()
                return
            }
            12 -> {
                val fragment = target as MenuSettingFragment
                val quality = argument as VideoQuality
                // The label text is updated even when no application is available; only the
                // analytics event depends on it.
                fragment.getBinding().qualityText.text = quality.label
                val application = fragment.getDhitsApplication()
                if (application != null) {
                    val repository = application.getRepository()
                    // Resolutions other than 480 and 1080 are reported as 240p.
                    val label = quality.resolution?.let { res ->
                        when (res) {
                            240 -> "240p"
                            480 -> "480p"
                            1080 -> "1080p"
                            else -> "240p"
                        }
                    }
                    label?.let { t ->
                        AnalyticsLogger.logOptionalParamEvent(
                            repository,
                            70,
                            "メニュー_設定一覧ページ_画質",
                            ArgKey.selectionType,
                            t
                        )
                    }
                }
                return
            }
            else -> {
                val holder = target as MusicSectionViewHolder
                val subtitle = argument as String?
                val s = if (TextUtils.isEmpty(subtitle)) " " else subtitle
                val subtitleView = holder.subtitleView
                subtitleView.text = s
                subtitleView.visibility = 0
                return
            }
        }
    }
}
