/*
 * Defers a second set of unrelated actions through one Runnable. The constructor stores a selector
 * and two untyped operands, and run() casts them for the chosen branch and performs it. Cases 0 to
 * 3 forward to static helpers. The other cases run work whose failure is reported to a future or
 * task, record a timer reading, clear an artist favorite flag, set up program and item lists, or
 * set a player controller. A wrong operand type surfaces as ClassCastException only when run()
 * executes.
 */
package androidx.media3.exoplayer.audio

import android.content.Context
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.video.VideoRendererEventListener
import androidx.profileinstaller.ProfileInstallerInitializer
import app.adapter.CardListAdapter
import app.adapter.ItemListAdapter
import app.ui.ArtistDetailFragment
import app.ui.ProgramCardListFragment
import app.ui.ProgramItemListener
import app.ui.ProgramListFragment
import app.ui.callback.ItemListFragment
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.util.Timer
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.outline.Artist
import futures.FutureSettler
import metrics.TimerCollector
import player.TrialPlayerClient
import tasks.CompletionSource

/** Runs one deferred action, chosen by [kind], on [target] with [argument]. */
class GuardedDispatchRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        // Any selector other than 0 through 10 reaches the player branch at the end.
        when (kind) {
            0 -> DefaultAudioSink.c(target as AudioSink.Listener, argument as AudioSink.AudioTrackConfig)
            1 -> DrmSessionEventListener.EventDispatcher.e(target as DrmSessionEventListener.EventDispatcher, argument as DrmSessionEventListener)
            2 -> VideoRendererEventListener.EventDispatcher.j(target as VideoRendererEventListener.EventDispatcher, argument as DecoderCounters)
            3 -> ProfileInstallerInitializer.a(target as ProfileInstallerInitializer, argument as Context)
            4 -> {
                val runnable = target as Runnable
                val completer = argument as FutureSettler.Completer<Void>
                // Unlike kind 5, a failure here is both stored in the future and rethrown to the
                // executing thread. On success this branch leaves the future unset.
                try {
                    runnable.run()
                } catch (e: Exception) {
                    completer.future.setException(e)
                    throw e
                }
                return
            }
            5 -> {
                val messaging = target as FirebaseMessaging
                val source = argument as CompletionSource
                try {
                    // The result or the exception is passed to the completion source, and the
                    // exception is not rethrown, so run() returns normally.
                    val result = messaging.a()
                    source.setResult(result)
                } catch (e: Exception) {
                    source.task.setException(e)
                }
                return
            }
            6 -> {
                val collector = target as TimerCollector
                val timer = argument as Timer
                // Null readings are dropped; only a non-null reading is appended.
                val reading = collector.takeReading(timer)
                if (reading != null) {
                    collector.readings.add(reading)
                }
                return
            }
            7 -> {
                val artist = target as Artist
                val fragment = argument as ArtistDetailFragment
                // The flag is cleared before postUiUpdate, so the update is posted after the new
                // value is in place.
                artist.artistFavoriteFlag = 0
                fragment.postUiUpdate()
                return
            }
            8 -> {
                val fragment = target as ProgramListFragment
                val context = argument as Context
                // recyclerView is read again before each use, and each read is null-checked on its
                // own.
                val recyclerView = fragment.recyclerView
                if (recyclerView != null) {
                    recyclerView.layoutManager = NoMarginLinearLayoutManager(context)
                }
                val currentView = fragment.recyclerView
                // When the view is null this test is also true. An ItemListAdapter is then still
                // built and stored in fragment.adapter, but there is no view to attach it to.
                if (currentView?.adapter == null) {
                    val itemAdapter = ItemListAdapter(context, fragment.programs, false, fragment.fragmentRef)
                    fragment.adapter = itemAdapter
                    val targetView = fragment.recyclerView
                    if (targetView != null) {
                        targetView.adapter = itemAdapter
                    }
                }
                val refreshView = fragment.recyclerView
                if (refreshView != null) {
                    // The refresh runs on every call, on whichever adapter is attached.
                    refreshView.adapter?.notifyDataSetChanged()
                }
                return
            }
            9 -> {
                val fragment = target as ProgramCardListFragment
                val context = argument as Context
                val recyclerView = fragment.getBinding().listLayout.recyclerView
                // Same pattern as kind 8. The layout manager is replaced each run, the
                // CardListAdapter with a ProgramItemListener is created only once, and the data is
                // refreshed every time.
                recyclerView.layoutManager = NoMarginLinearLayoutManager(context)
                if (recyclerView.adapter == null) {
                    fragment.listAdapter = CardListAdapter(context, fragment.getViewModel().items, ProgramItemListener(fragment))
                    recyclerView.adapter = fragment.listAdapter
                }
                recyclerView.adapter?.notifyDataSetChanged()
                return
            }
            10 -> {
                val fragment = target as ItemListFragment
                val list = argument as List<*>
                val context = fragment.context
                // Without a context nothing is touched, so a run while the fragment has no context
                // does nothing.
                if (context != null) {
                    val binding = fragment.getBinding()
                    val manager = NoMarginLinearLayoutManager(context)
                    binding.recyclerView.layoutManager = manager
                    val recyclerView = binding.recyclerView
                    if (recyclerView.adapter == null) {
                        // The passed list becomes the adapter's data only when no adapter is
                        // attached. Later runs keep the first list and only refresh.
                        fragment.listAdapter = ItemListAdapter(context, list, false, fragment.O)
                        recyclerView.adapter = fragment.listAdapter
                    }
                    recyclerView.adapter?.notifyDataSetChanged()
                }
                return
            }
            else -> {
                val client = target as TrialPlayerClient
                val runnable = argument as Runnable?
                val future = client.controllerFuture
                // The controller is set from the future, or to null when there is no future,
                // before the optional runnable runs, so that runnable sees the updated controller.
                client.controller = if (future != null) future.get() else null
                runnable?.run()
                return
            }
        }
    }
}
