/*
 * Packs a deferred action into a Runnable: kind selects a branch, target is the object acted on
 * and payload is its argument, and each branch casts both to the types it expects. Kinds 0 to 4
 * hand the cast values to static helpers. The fragment branches install a
 * NoMarginLinearLayoutManager, create an adapter only when none is attached, then call
 * notifyDataSetChanged. Any kind other than 0 to 12 goes to the PlayerService update, so kind,
 * target and payload must match or run throws.
 */
package androidx.media3.exoplayer.audio

import app.adapter.ProgramListAdapter
import app.adapter.ItemListAdapter
import android.content.Context
import android.content.Intent
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.preload.PreloadMediaSource
import androidx.work.impl.WorkerWrapper
import com.google.common.util.concurrent.ListenableFuture
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.data.Video
import com.ixvano.android.dhits.service.PlayerService
import concurrent.ResultFuture
import intent.IntentHandler
import app.ui.callback.MyHitsRankingSearchFragment
import app.ui.callback.SearchBgmFragment
import org.json.JSONObject
import player.VideoPlayerController
import ui.ArtistDetailFragment
import app.ui.ArtistLoadTask
import app.ui.ArtistProgramListTask
import ui.PlaylistFragment
import app.ui.SearchResultFragment

/** Runs one of several deferred actions, chosen by [kind], on [target] with [payload]. */
class b(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    /**
     * Nothing is stored between calls, so running one instance twice repeats the same branch with
     * the same target and payload.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Nullable casts here and in branches 1 to 4 let a null payload through, while a
                // non-null payload of the wrong type throws.
                AudioRendererEventListener.EventDispatcher.e(target as AudioRendererEventListener.EventDispatcher, payload as AudioSink.AudioTrackConfig?)
            }
            1 -> {
                AudioRendererEventListener.EventDispatcher.a(target as AudioRendererEventListener.EventDispatcher, payload as Exception?)
            }
            2 -> {
                DrmSessionEventListener.EventDispatcher.f(target as DrmSessionEventListener.EventDispatcher, payload as DrmSessionEventListener?)
            }
            3 -> {
                PreloadMediaSource.d(target as PreloadMediaSource, payload as Timeline?)
            }
            4 -> {
                WorkerWrapper.a(target as WorkerWrapper, payload as ListenableFuture<*>?)
            }
            5 -> {
                // An Exception thrown by target is caught and passed to setException on the outer
                // future taken from payload, so the failure reaches that future instead of the
                // caller of run; payload is cast only on failure.
                val runnable = target as Runnable
                try {
                    runnable.run()
                } catch (e: Exception) {
                    (payload as ResultFuture.TaskRunner).getOuter().setException(e)
                }
            }
            6 -> {
                // Only payload is used here; target is ignored.
                IntentHandler.handleIntent(payload as Intent?)
            }
            7 -> {
                (target as ArtistDetailFragment).let { fragment ->
                    val json = payload as JSONObject
                    // Views are built and bound from the fragment's current artist before the two
                    // tasks start, and both tasks share the same JSON object.
                    fragment.initViews()
                    fragment.bindArtist(fragment.artist)
                    fragment.updateViews()

                    val loadTask = ArtistLoadTask(fragment, json)
                    loadTask.execute(*emptyArray<Void>())

                    val programListTask = ArtistProgramListTask(fragment, json)
                    programListTask.execute(*emptyArray<Void>())
                }
            }
            8 -> {
                (target as SearchResultFragment).let { fragment ->
                    val context = payload as Context
                    fragment.recyclerView?.setLayoutManager(NoMarginLinearLayoutManager(context))
                    // An attached adapter is kept rather than rebuilt, so fragment.items reaches a
                    // constructor only on the first run; later runs just re-notify.
                    if (fragment.recyclerView?.getAdapter() == null) {
                        fragment.adapter = ItemListAdapter(context, fragment.items, false, fragment.mCallback)
                        fragment.recyclerView?.setAdapter(fragment.adapter)
                    }
                    val adapter = fragment.recyclerView?.getAdapter()
                    if (adapter != null) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            9 -> {
                (target as PlaylistFragment).let { fragment ->
                    val data = payload as PlayingTask
                    val playingInfo = AdapterItem()
                    playingInfo.put("is_program", data.isProgram)
                    
                    // is_last is set to true if the current index is at the last element
                    val size = data.currentMusicList.size - 1
                    // With five entries the bound is 4, so index 4 gives true and index 3 gives
                    // false; an empty list gives -1, matching only an index of -1.
                    val isLast = (size == data.currentIndex)
                    playingInfo.put("is_last", isLast)
                    
                    playingInfo.put("current_index", data.currentIndex)
                    playingInfo.put("status", data.playStatus)
                    playingInfo.put("repeat_type", data.repeatType)
                    
                    // The new info object replaces the adapter's previous one only when the
                    // fragment has an adapter; otherwise the computed values are dropped.
                    val adapter = fragment.adapter
                    if (adapter != null) {
                        adapter.playingInfo = playingInfo
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            10 -> {
                (target as SearchBgmFragment).let { fragment ->
                    val list = payload as List<AdapterItem?>
                    val context = fragment.getContext()
                    // While the fragment has no context, as when it is not attached, the branch
                    // does nothing and the payload list is discarded.
                    if (context != null) {
                        val layoutManager = NoMarginLinearLayoutManager(context)
                        fragment.binding.recyclerView.setLayoutManager(layoutManager)
                        if (fragment.binding.recyclerView.getAdapter() == null) {
                            // The payload list reaches an adapter only when one is created here;
                            // on later runs it is ignored and the existing adapter is refreshed.
                            fragment.adapter = ProgramListAdapter(context, list, false, fragment.itemListener)
                            fragment.binding.recyclerView.setAdapter(fragment.adapter)
                        }
                        val adapter = fragment.binding.recyclerView.getAdapter()
                        if (adapter != null) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            11 -> {
                (target as MyHitsRankingSearchFragment).let { fragment ->
                    val list = payload as List<AdapterItem?>
                    val context = fragment.getContext()
                    if (context != null) {
                        val layoutManager = NoMarginLinearLayoutManager(context)
                        fragment.binding.recyclerView.setLayoutManager(layoutManager)
                        if (fragment.binding.recyclerView.getAdapter() == null) {
                            // Same flow as branch 10, with ItemListAdapter and the fragment's
                            // itemClickListener.
                            fragment.adapter = ItemListAdapter(context, list, false, fragment.itemClickListener)
                            fragment.binding.recyclerView.setAdapter(fragment.adapter)
                        }
                        val adapter = fragment.binding.recyclerView.getAdapter()
                        if (adapter != null) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            12 -> {
                (target as VideoPlayerController).startPlayback(payload as Video)
            }
            else -> {
                (target as PlayerService).updateMusic(payload as Music?)
            }
        }
    }
}
