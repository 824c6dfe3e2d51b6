/*
 * Shows music rows and message rows on top of ItemAdapter and forwards taps to a MyHitsListener.
 * createItemHolder maps 287 to a music holder and every other code to a message holder, both built
 * with the adapter's own context rather than the parameter, so it never fails on type. bindItem
 * binds by holder class and makes each music row report its position.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.library.adapter.LibraryMusicHolder
import app.ui.adapter.MessageViewHolder
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music

class MyHitsAdapter(context: Context, items: MutableList<AdapterItem>?, val listener: MyHitsListener) : ItemAdapter(context, items) {

    val musicList: ArrayList<Music>
    get() {
        val list = ArrayList<Music>()
        items ?.run {
            for (item in this) {
                (item.get("music") as Music?) ?.also {
                    list.add(it)
                }
            }
        }
        return list
    }

    override fun createItemHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder {
        return when(type) {
            287 -> {
                LibraryMusicHolder(this.context, adapter = null, keyword = null)
            }
            else -> {
                MessageViewHolder(this.context)
            }
        }
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context?, data: AdapterItem?, type: Int, position: Int) {
        when {
            holder is LibraryMusicHolder -> {
                holder.bind(context, data, position)
                holder.itemView.setOnClickListener { listener.onPrimaryAction(position) }
            }
            holder is MessageViewHolder -> {
                holder.bind(context, data, position)
            }
        }
    }

    override fun bindText(holder: BaseViewHolder, context: Context?, data: AdapterItem?, type: Int, position: Int) {
        // Only type 5 gets the base text binding. Type 2 gets just a click handler that passes
        // type, so always 2, as the argument. Other types are left unbound.
        when(type) {
            5 -> {
                super.bindText(holder, context, data, type, position)
            }
            2 -> {
                holder.itemView.setOnClickListener { listener.onSecondaryAction(type) }
            }
        }
    }

    interface MyHitsListener {
        fun onPrimaryAction(position: Int)
        fun onSecondaryAction(position: Int)
    }
}
