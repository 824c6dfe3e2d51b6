/*
 * Click listener with two modes, chosen by its constructor. The TextView constructor (mode 0)
 * collapses text: it hides the clicked view, shows moreView, limits textView to one line and
 * records expanded=false. The AlbumTrackAdapter constructor (mode 1) converts the holder's
 * position into a track index for onTrackPlay.
 */
package app.adapter

import android.view.View
import android.widget.TextView
import app.library.adapter.MusicViewHolder
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.data.AdapterItem

class TextToggleListener private constructor(
    private val mode: Int, private val item: AdapterItem, private val firstView: Any, private val secondView: Any
) : View.OnClickListener {

    constructor(moreView: TextView, textView: TextView, item: AdapterItem) :
            this(0, item, moreView, textView)

    constructor(owner: AlbumTrackAdapter, item: AdapterItem, holder: BaseViewHolder) :
            this(1, item, owner, holder)

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val moreView = (firstView as TextView)
                val textView = (secondView as TextView)
                v.visibility = View.GONE

                moreView.visibility = View.VISIBLE
                textView.maxLines = 1

                item.put("expanded", false)
            }
            else -> {
                val owner = (firstView as AlbumTrackAdapter)
                // Mode 1 casts the holder to MusicViewHolder, so any other BaseViewHolder throws
                // when clicked.
                val holder = (secondView as MusicViewHolder)
                // Row position without the header rows
                val position = holder.adapterPosition - owner.headerCount() + 0
                // Example: with one header, adapterPosition 3 gives index 2; an unbound holder
                // reports -1 and yields a negative index.
                owner.listener.onTrackPlay(position)
            }
        }
    }
}
