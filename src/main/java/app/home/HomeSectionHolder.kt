/*
 * Base for home sections that each hold a horizontal list in a nested EmptyRecyclerView. The
 * constructor configures that list, calls the subclass hooks in the order prepare,
 * setupLayoutManager, createAdapter and onAdapterReady, and then attaches the adapter. updateItems
 * turns a section's "outline" list into adapter items, using pendingUpdate and firstLoad to decide
 * whether a delivery replaces what is shown or is dropped.
 */
package app.home

import app.adapter.ContentAdapter
import app.adapter.ItemAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.data.AdapterItem
import app.fragment.ActionClickListener
import app.viewholder.BaseViewHolder
import recycler.SwipeGestureListener
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager

abstract class HomeSectionHolder(itemView: View,
                                 protected val context: Context,
                                 val listener: ContentAdapter.ContentListener?,
                                 sectionId: Int,
                                 sharedPool: RecyclerView.RecycledViewPool?
        ) : BaseViewHolder(itemView) {
    var recyclerView: EmptyRecyclerView? = null
    protected var adapter: ItemAdapter? = null
    /**
     * Holds the items currently shown; it starts empty and is replaced only in the pendingUpdate
     * and firstLoad branches of updateItems.
     */
    protected var items: MutableList<AdapterItem>? = null
    // 一度データを入力したフラグ
    // 前回データが取得できなかったとき用
    protected var pendingUpdate = false
    // 最初のデータ反映前フラグ
    var firstLoad = true
    // メインスレッドハンドラ
    protected var handler: Handler? = null

    abstract val itemType: Int
    abstract val key: String
    abstract fun createAdapter(): ItemAdapter?
    abstract fun prepare()
    abstract fun onAdapterReady()
    abstract fun setupLayoutManager()
    abstract val sectionId: Int

    /**
     * Subclass overrides run here, during base construction, so they can use itemView, context,
     * listener and recyclerView but not fields the subclass declares itself.
     */
    init {
        // ハンドラ
        handler = Handler(Looper.getMainLooper())
        prepare()
        // 「すべて見る」イベントリスナー
        val more:LinearLayout? = (itemView.findViewById<View>(R.id.layout_view_more) as? LinearLayout)
        if (more != null) {
            more.setOnClickListener(ActionClickListener(this, 10))
        }
        SwipeGestureListener(context)
        // アイテムレイアウト
        val root = itemView.findViewById<EmptyRecyclerView>(R.id.recycler_view)!!
        root.setHasFixedSize(false)
        root.setOverScrollMode(View.OVER_SCROLL_NEVER)
        root.isNestedScrollingEnabled = false
        root.isHorizontalScrollBarEnabled = false
        root.isFocusable = false
        root.adapter = null
        // Sharing the pool lets sections reuse each other's item views.
        root.setRecycledViewPool(sharedPool)
        // スワイプジェスチャーリスナー
        val listener = SwipeGestureListener(root.context)
        root.addOnItemTouchListener(listener)
        root.addOnScrollListener(listener)
        recyclerView = root
        setupLayoutManager()

        items = ArrayList()
        adapter = null
        adapter = createAdapter()
        onAdapterReady()
        // 初回データ反映待ち
        pendingUpdate = true
        recyclerView?.adapter = adapter
        recyclerView?.isHorizontalScrollBarEnabled = false
        recyclerView?.visibility = View.VISIBLE
    }

    open fun updateItems(listItems: AdapterItem) {
        val adapterItems = ArrayList<AdapterItem>()
        // When "outline" is missing, the section is left as it is.
        val outlineItems = listItems.get("outline") as List<*>? ?:
        return
        val length = outlineItems.size
        // Each entry becomes its own item; for example, three outline entries give three items of
        // itemType, each holding one entry under key.
        for (index in 0 until length) {
            val item = AdapterItem(itemType)
            item.put(key, outlineItems[index])
            adapterItems.add(item)
        }

        // The placeholder appears only while nothing is shown and the result has no entries;
        // pendingUpdate stays true, so the next delivery with data still replaces it.
        if (items?.isEmpty() == true && adapterItems.isEmpty() &&
            items.isNullOrEmpty()) {
            // 現在の要素も取得結果も空の場合は空表示アイテムを表示する
            val errorItem = AdapterItem(297)
            val body = context.getString(R.string.empty_common)
            errorItem.put("message", body)
            val errorItems = ArrayList<AdapterItem>()
            errorItems.add(errorItem)
            handler?.post {
                // The placeholder uses a plain linear manager, which is why the pendingUpdate
                // branch calls setupLayoutManager again.
                recyclerView?.layoutManager = NoMarginLinearLayoutManager(context)
                adapter?.clear()
                adapter?.addItems(errorItems)
                recyclerView?.adapter?.notifyDataSetChanged()
            }
            return
        }

        // Set at construction, this makes the first delivery with entries take this branch and
        // return without clearing firstLoad.
        if (pendingUpdate) {
            // 前回データが取れなかった場合には更新
            setupLayoutManager()
            adapter?.clear()
            items = adapterItems
            adapter?.addItems(adapterItems)
            recyclerView?.adapter?.notifyDataSetChanged()
            pendingUpdate = false
            return
        }

        // firstLoad is still true after the pendingUpdate branch, so the second delivery also
        // replaces the list; after that, deliveries change nothing while items is non-empty.
        if (firstLoad) {
            // 最初にデータ取得したときのみ更新する
            (recyclerView?.adapter as? ItemAdapter)?.clear()
            items = adapterItems
            (recyclerView?.adapter as? ItemAdapter)?.addItems(adapterItems)
            recyclerView?.adapter?.notifyDataSetChanged()
            firstLoad = false
        }

    }
}
