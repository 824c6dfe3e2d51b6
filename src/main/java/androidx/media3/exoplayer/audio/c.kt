/*
 * Packs a deferred action into a Runnable: kind selects a branch and target and payload are cast
 * to that branch's types, throwing on a mismatch or on null where the cast is non-null. Kinds 0
 * and 1 hand the values to EventDispatcher helpers. Kind 2 creates a SharedPreferences handle at
 * most once, and kind 4 binds a music detail screen and starts its tasks. The remaining fragment
 * branches fill a RecyclerView by setting a NoMarginLinearLayoutManager, creating an adapter only
 * when none is attached and then notifying it. Any kind outside 0 to 7 reaches the PlayerService
 * branch, whose payload must be a non-null Music.
 */
package androidx.media3.exoplayer.audio

import app.adapter.ArtistAdapter
import app.adapter.CheckableListAdapter
import app.adapter.ProgramListAdapter
import android.content.Context
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.service.PlayerService
import library.HistoryFragment
import app.ui.callback.GenerationFragment
import listing.ItemListFragment
import org.json.JSONObject
import perf.PerfPrefsHolder
import ui.ArtistListParseTask
import app.ui.ArtistSearchFragment
import app.ui.MusicDetailFragment
import app.ui.MusicDetailTask

/** Runs one of several deferred actions, chosen by [kind], on [target] with [payload]. */
class c(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    /**
     * Nothing is kept between calls, so one instance repeats the same branch with the same values
     * each time it runs.
     */
    override fun run() {
        when (kind) {
            0 -> {
                AudioRendererEventListener.EventDispatcher.l(target as AudioRendererEventListener.EventDispatcher, payload as Exception?)
            }
            1 -> {
                AudioRendererEventListener.EventDispatcher.f(target as AudioRendererEventListener.EventDispatcher, payload as String?)
            }
            2 -> {
                val holder = target as PerfPrefsHolder
                val context = payload as Context?
                if (holder.sharedPreferences == null && context != null) {
                    holder.sharedPreferences = context.getSharedPreferences("FirebasePerfSharedPrefs", 0)
                }
            }
            3 -> {
                (target as ArtistSearchFragment).let { fragment ->
                    val context = payload as Context
                    fragment.recyclerView?.setLayoutManager(NoMarginLinearLayoutManager(context))
                    if (fragment.recyclerView?.getAdapter() == null) {
                        fragment.adapter = ArtistAdapter(context, fragment.items, fragment.mCallback)
                        fragment.recyclerView?.setAdapter(fragment.adapter)
                    }
                    val adapter = fragment.recyclerView?.getAdapter()
                    if (adapter != null) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            4 -> {
                (target as MusicDetailFragment).let { fragment ->
                    val json = payload as JSONObject
                    // Binding uses the fragment's own music, while the JSON payload goes only to
                    // the two tasks. updateViews runs after both tasks have been started.
                    fragment.bindMusic(fragment.music)
                    
                    val musicDetailTask = MusicDetailTask(fragment, json)
                    musicDetailTask.execute(*emptyArray<Void>())
                    
                    val parseTask = ArtistListParseTask(fragment, json)
                    parseTask.execute(*emptyArray<Void>())
                    
                    fragment.updateViews()
                }
            }
            5 -> {
                (target as HistoryFragment).let { fragment ->
                    val message = payload as String
                    
                    // A non-empty list means real items are present, so the branch leaves the let
                    // block without touching the layout manager or adapter; a null or empty list
                    // falls through to the message row.
                    val currentList = fragment.viewModel.itemsFlow.value
                    
                    if (currentList != null && !currentList.isEmpty()) {
                        return@let
                    }
                    
                    // single row carrying the message, shown while the list is empty
                    val emptyItem = AdapterItem(297).apply {
                        put("message", message)
                    }
                    
                    val list = ArrayList<AdapterItem?>().apply {
                        add(emptyItem)
                    }
                    
                    val context = fragment.binding.recyclerView.context
                    // The layout manager is replaced on every run that passes the early return,
                    // even when an existing adapter is reused.
                    fragment.binding.recyclerView.setLayoutManager(NoMarginLinearLayoutManager(context))
                    
                    if (fragment.binding.recyclerView.getAdapter() == null) {
                        
                        val localContext = fragment.binding.recyclerView.context ?: return@let
                        
                        val app = fragment.dhitsApplication
                        // A missing application object counts as the flag being off; the result
                        // becomes the adapter's third argument.
                        val isFlagHistoryEnabled = (app != null && app.isFlagEnabled("history"))
                        
                        val sortCallback = fragment.adapterCallback
                        
                        fragment.adapter = CheckableListAdapter(localContext, list, isFlagHistoryEnabled, sortCallback)
                        
                        fragment.binding.recyclerView.setAdapter(fragment.adapter)
                    }
                    
                    // When an adapter already existed, the one-row message list built above is
                    // never given to it; only notifyDataSetChanged runs.
                    val adapter = fragment.binding.recyclerView.getAdapter()
                    if (adapter != null) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            6 -> {
                (target as GenerationFragment).let { fragment ->
                    val list = payload as List<AdapterItem?>
                    // Without a context nothing happens and the payload list is dropped. Otherwise
                    // the adapter is created once with ProgramListAdapter and rankingListener and
                    // notified on every run.
                    val context = fragment.getContext()
                    if (context != null) {
                        val layoutManager = NoMarginLinearLayoutManager(context)
                        fragment.binding.recyclerView.setLayoutManager(layoutManager)
                        if (fragment.binding.recyclerView.getAdapter() == null) {
                            fragment.adapter = ProgramListAdapter(context, list, false, fragment.rankingListener)
                            fragment.binding.recyclerView.setAdapter(fragment.adapter)
                        }
                        val adapter = fragment.binding.recyclerView.getAdapter()
                        if (adapter != null) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            7 -> {
                (target as ItemListFragment).let { fragment ->
                    val list = payload as List<AdapterItem?>
                    val context = fragment.getContext()
                    if (context != null) {
                        val layoutManager = NoMarginLinearLayoutManager(context)
                        fragment.binding.recyclerView.setLayoutManager(layoutManager)
                        if (fragment.binding.recyclerView.getAdapter() == null) {
                            // Same flow as branch 6, with the ItemListFragment's itemListener.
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
            else -> {
                (target as PlayerService).updateMusic(payload as Music)
            }
        }
    }
}
