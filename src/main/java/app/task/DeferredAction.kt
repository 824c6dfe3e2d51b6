/*
 * Runs one of two deferred jobs picked by key, casting the untyped t and arg to whatever that job
 * needs. Because of these casts, key, t and arg must be paired to match, or run throws a
 * ClassCastException.
 */
package app.task

import android.content.Context
import app.adapter.ContentAdapter
import app.home.HomeFragment
import com.google.firebase.perf.session.PerfSession
import com.google.firebase.perf.session.SessionManager
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem

/**
 * key が 0 のときはパフォーマンスセッションの処理、それ以外はリスト表示の初期化を行う Runnable
 */
class DeferredAction constructor(val t:Any, val ctx:Context, val arg:Any, val key:Int) : Runnable  {
    override fun run() {
        when(key) {
            0-> SessionManager.a(t as SessionManager, ctx, arg as PerfSession)
            else ->{
                (t as HomeFragment).binding.recyclerInclude.recyclerView.layoutManager = NoMarginLinearLayoutManager(ctx)
                // The adapter is created only on the first run. Later runs keep the existing
                // adapter and never add arg, though the layout manager above is replaced every
                // time.
                if (t.binding.recyclerInclude.recyclerView.adapter == null) {
                    t.adapter = ContentAdapter(ctx, ArrayList(), t)
                    t.adapter?.addItem(arg as AdapterItem)
                    t.binding.recyclerInclude.recyclerView.adapter = t.adapter
                }
                t.binding.recyclerInclude.recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }
}
