/*
 * Binds program, artist, title, market header and plain rows made by opCode in createItemHolder,
 * plus text rows of opCode 21 that expand and collapse. bindText rebuilds each text row from the
 * item's "expanded" and "ellipsized_text" keys. CollapseTextClickListener and
 * EllipsizeLayoutListener write those keys back, so a recycled row returns to the state its item
 * was left in. Click listeners get this adapter as owner, and MultiActionClickListener2 casts it
 * back to reach listener.
 */
package app.adapter

import dagger.hilt.android.internal.managers.FragmentComponentManager

import android.content.ContextWrapper

import app.viewholder.BaseViewHolder
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.adapter.ArtistViewHolder
import app.ui.adapter.PlainViewHolder
import app.ui.adapter.ProgramItemHolder
import app.ui.adapter.TitleMoreViewHolder
import app.home.holder.MarketHeaderHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

/**
 * テキスト展開機能を持つAdapter
 */
class ExpandableTextAdapter    // constructor
    (context: ContextWrapper?, items: List<AdapterItem>, val listener: ExpandableTextListener) : ItemAdapter(context, items) {
    /**
     * 外部と通信するリスナ
     */
    interface ExpandableTextListener {
        fun onPlayClicked(position: Int, item: AdapterItem?)
        fun onItemClicked(item: AdapterItem?)
        fun onFavoriteClicked(position: Int, item: AdapterItem?)
        fun onExpandClicked(item: AdapterItem?)
    }

    // Only opCode 21 is bound here; for any other text opCode nothing runs, not even the base
    // binding.
    override fun bindText(viewHolder: BaseViewHolder, context: Context?, item: AdapterItem, opCode: Int, position: Int) {
        when (opCode) {
            21 -> {
                super.bindText(viewHolder, context, item, opCode, position)
                val textView = viewHolder.itemView.findViewById<TextView>(R.id.text)
                val moreView = viewHolder.itemView.findViewById<TextView>(R.id.text_more)
                val closeView = viewHolder.itemView.findViewById<TextView>(R.id.text_close)
                val text = item["text"].toString()
                // Empty text skips everything below, so the three views keep whatever state the
                // holder last had.
                if (text.length > 0) {
                    var expanded = false
                    // An expanded item shows its full text and close button, and returns before
                    // the more listener is set.
                    if (item.containsKey("expanded")) {
                        // A stored false, as CollapseTextClickListener writes, falls through to
                        // the collapsed path below.
                        expanded = item["expanded"] as Boolean
                        if (expanded) {
                            textView.text = text
                            // Int.MAX_VALUE lifts the one-line limit that a collapsed bind may
                            // have left on this holder.
                            textView.maxLines = Int.MAX_VALUE
                            moreView.visibility = View.GONE
                            closeView.visibility = View.VISIBLE
                            closeView.setOnClickListener(CollapseTextClickListener(moreView, textView, item))
                            return
                        }
                    }
                    // A stored "ellipsized_text" from EllipsizeLayoutListener is reused, so the
                    // layout check runs only on the first bind of an item. The holder, new or last
                    // used by another item, is set collapsed as the listener leaves it.
                    closeView.visibility = View.GONE
                    // Example: if the first layout found three lines, this is the first line cut
                    // to the view's width with an ellipsis, and it is shown at once without
                    // waiting for a layout pass.
                    val end = if (item.containsKey("ellipsized_text")) item["ellipsized_text"].toString() else null
                    if (end != null) {
                        textView.text = end
                        textView.maxLines = 1
                        textView.ellipsize = TextUtils.TruncateAt.END
                        moreView.visibility = View.VISIBLE
                    } else {
                        // All lines are laid out again, so a line limit left by another item
                        // does not hide the ones to count.
                        textView.maxLines = Int.MAX_VALUE
                        // レイアウト情報が確定時点で行数を確認し、省略が必要かどうかの判断を行う
                        textView.viewTreeObserver.addOnGlobalLayoutListener(EllipsizeLayoutListener(textView, moreView, item))
                    }
                    // テキストを展開するリスナ
                    moreView.setOnClickListener(ExpandTextClickListener(closeView, textView, text, item))

                    // テキストを元の行数に戻すリスナ
                    closeView.setOnClickListener(CollapseTextClickListener(moreView, textView, item))
                }
            }
        }
    }

    // Matches on holder class, not opCode, so a PlainViewHolder from opCode 403 gets no binding
    // here.
    override fun bindItem(viewHolder: BaseViewHolder, context: Context?, item: AdapterItem, opCode: Int, position: Int) {
        when (viewHolder) {
            is TitleMoreViewHolder -> {
                viewHolder.bind(context, item, position)
                // This is set after bind, so this adapter's title rows never show the more text,
                // whatever bind set.
                viewHolder.moreText.visibility = View.GONE
            }
            is ProgramItemHolder -> {
                viewHolder.bindProgram(context, item, position, false)
                viewHolder.rootView.setOnClickListener(DispatchClickListener(this, item, position, 4))
                viewHolder.playIcon.setOnClickListener(ProgramClickListener2(this, item, position, 4))
                // MultiActionClickListener2 action 2 calls onFavoriteClicked.
                viewHolder.favoriteIcon.setOnClickListener(MultiActionClickListener2(this, item, position, 2))
            }
            is ArtistViewHolder -> {
                viewHolder.bind(context, item, position)
                viewHolder.itemView.setOnClickListener(ActionClickListener3(this, item, position, 5))
                viewHolder.favoriteImage.setOnClickListener(ItemClickListener3(this, item, position, 3))
            }
            is MarketHeaderHolder -> viewHolder.bind(context, item, position)
        }
    }

    // ViewHolderを生成
    override fun createItemHolder(parent: ViewGroup?, opCode: Int, context: Context?): BaseViewHolder? {
        // A null context yields no holder, the same result as an unknown opCode.
        if (context == null) {
            return null
        }
        // The opCode picks the holder class, and bindItem later recognises the row by that class.
        val holder: BaseViewHolder?
        when (opCode) {
            261 -> holder = ProgramItemHolder(context)
            // false here, while VideoProgramPageAdapter passes true.
            286 -> holder = ArtistViewHolder(context, false)
            403 -> holder = PlainViewHolder(context, R.layout.item_music_not_included_program)
            451 -> holder = TitleMoreViewHolder(context)
            541 -> holder = MarketHeaderHolder(context)
            else -> holder = null
        }
        return holder
    }

}
