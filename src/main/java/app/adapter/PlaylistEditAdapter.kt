/*
 * Lists playlist tracks for editing, filling each row from the Music stored under the item's
 * "music" key. A row's open button closes other open rows, slides this row left to reveal its
 * remove button and tells the listener that edit mode began. When the slide ends, dragging is
 * switched off and the row is recorded in boundHolders. Removing a row reports its item index, and
 * clearBoundHolders slides recorded rows closed again.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.library.adapter.SpacerHolder
import app.ui.callbacks.FragmentArgHolderTwo
import app.ui.callbacks.PlaylistEditListener
import app.util.ImageUtils
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music

/**
 * Represents an adapter for editing the tracks of a playlist.
 */
class PlaylistEditAdapter constructor(context: Context, list: ArrayList<AdapterItem>, listener: PlaylistEditListener):
    ItemAdapter(context, list) {

    /**
     * The constructor takes a PlaylistEditListener, and the same object is stored under this wider
     * type; removal and edit-mode calls go through it.
     */
    val listener: FragmentArgHolderTwo.PlaylistItemListener = listener
    // Holders whose remove button is slid open, keyed by their adapter position
    val boundHolders: HashMap<Int, PlaylistEditViewHolder> = HashMap()

    inner class PlaylistEditViewHolder(context: Context)
        : BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist_edit, null)) {

        // The !! lookups need every one of these ids in item_playlist_edit, or creating the holder
        // throws.
        val slideView: View = itemView.findViewById(R.id.view_slide)!!
        val removeOpenButton: ImageView = itemView.findViewById(R.id.button_music_open_remove)!!
        val removeButton: Button = itemView.findViewById(R.id.button_music_remove)!!
        val jacketImage: ImageView = itemView.findViewById(R.id.image_jacket)!!
        val titleText: TextView = itemView.findViewById(R.id.text_title)!!
        val subtitleText: TextView = itemView.findViewById(R.id.text_subtitle)!!
        val tieUpText: TextView = itemView.findViewById(R.id.text_tie_up)!!
        val dragHandle: ImageView = itemView.findViewById(R.id.image_drag_handle)!!
        val myHitsIcon: ImageView = itemView.findViewById(R.id.image_my_hits_icon)!!

        override fun bind(context: Context?, item: AdapterItem?, extra: Int) {
            (item?.get("music") as Music?)?.let { music ->
                val jacketUri = music.albumImageUri
                // A null album image uri skips loading and leaves the image view as it was.
                if (jacketUri != null) {
                    ImageUtils.loadImage(this@PlaylistEditAdapter.context, jacketImage,
                        jacketUri, 4, -1)
                }
                val title = music.title
                titleText.text = title

                var subtitle: String? = null
                val artistName = music.artist.name
                music.album?.let { album ->
                    val albumTitle = album.title
                    if (!albumTitle.isNullOrEmpty()) {
                        subtitle = albumTitle
                    }
                }
                // Example: artist "A" with album title "B" gives hyphen_concat formatted with A
                // and B. Artist only shows A, album only shows B, and neither hides the line. An
                // empty album title counts as no album.
                if (!artistName.isNullOrEmpty() and !subtitle.isNullOrEmpty()) {
                    subtitleText.text = this@PlaylistEditAdapter.context.getString(R.string.hyphen_concat, artistName, subtitle)
                    subtitleText.visibility = View.VISIBLE
                } else if (!artistName.isNullOrEmpty()) {
                    subtitleText.text = artistName
                    subtitleText.visibility = View.VISIBLE
                } else if (!subtitle.isNullOrEmpty()) {
                    subtitleText.text = subtitle
                    subtitleText.visibility = View.VISIBLE
                } else {
                    subtitleText.visibility = View.GONE
                }

                val tieUp = music.tieUp
                if (!tieUp.isNullOrEmpty()) {
                    tieUpText.visibility = View.VISIBLE
                    tieUpText.text = tieUp
                } else {
                    tieUpText.visibility = View.GONE
                }

                if (music.isMyHits) {
                    myHitsIcon.visibility = View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space in the layout.
                    myHitsIcon.visibility = View.INVISIBLE
                }
            }
        }

        fun setDragEnabled(enabled: Boolean) {
            val dragHandle: ImageView = dragHandle
            if (enabled) {
                // While dragging is enabled, touches on the handle go to a DownTouchListener built
                // from this adapter and holder; disabling removes it.
                dragHandle.setOnTouchListener(DownTouchListener(
                    this@PlaylistEditAdapter, this))
            } else {
                dragHandle.setOnTouchListener(null)
            }
        }

        @Synchronized
        fun animateSlide(open: Boolean) {
            // Example: with a 120 px remove button, opening animates x from 0 to -120 and closing
            // from -120 to 0. fillAfter keeps the row at the end position after the 200 ms run.
            val start = if (open) 0.0f else -removeButton.width.toFloat()
            val end = if (open) -removeButton.width.toFloat() else 0.0f
            val slideAnim = TranslateAnimation(start, end, 0.0f, 0.0f)
            slideAnim.duration = 200
            slideAnim.fillAfter = true
            slideAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }
                override fun onAnimationEnd(animation: Animation) {
                    if (open) {
                        setDragEnabled(false)
                        // The remove button takes the row out of the list.
                        removeButton.setOnClickListener {
                            // Converts the adapter position, read at click time, to an item index:
                            // position 3 with one header gives 2. A negative result, from a header
                            // row or no position, is ignored.
                            val index = adapterPosition - headerCount()
                            if (index >= 0) {
                                // The row leaves boundHolders before the listener is told, so a
                                // later clearBoundHolders does not try to close it.
                                boundHolders.remove(adapterPosition)
                                listener.onItemRemoved(index)
                            }
                        }
                        // The row is registered only after the opening slide finishes, keyed by
                        // its position at that moment.
                        boundHolders[adapterPosition] = this@PlaylistEditViewHolder
                    } else {
                        removeButton.setOnClickListener(null)
                        setDragEnabled(true)
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            slideView.startAnimation(slideAnim)
        }
    }

    /**
     * Every item type gets the same holder; the base adapter gives header 22 its "add songs" row.
     */
    override fun createItemHolder(viewGroup: ViewGroup?, type: Int, context: Context?): BaseViewHolder {
        return PlaylistEditViewHolder(this.context)
    }

    override fun bindText(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, position: Int, extra: Int) {
        // ClickListener: Set item onClick
        if (holder is SpacerHolder) {
            // Only SpacerHolder rows get a ClickListener, which receives this adapter and extra.
            holder.itemView.setOnClickListener(ClickListener(this, extra))
        }
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, position: Int, extra: Int) {
        holder?.bind(context, item, extra)
        (holder as? PlaylistEditViewHolder)?.apply {
            // A reused holder starts closed and is no longer tracked under its old position.
            slideView.animation?.setAnimationListener(null)
            slideView.clearAnimation()
            removeButton.setOnClickListener(null)
            // Removes an entry holding this holder, whatever key it was stored under, so
            // clearBoundHolders will not animate a row it no longer shows.
            boundHolders.values.remove(this)
            // The open button slides this row open (closing any other) and lets a touch on the
            // list close it again.
            removeOpenButton.setOnClickListener {
                clearBoundHolders()
                animateSlide(true)
                listener.onEditModeEntered()
            }
            setDragEnabled(true)
        }
    }

    /**
     * Positions map to headers, then items, then footers. With 1 header, 3 items and 1 footer, 0
     * is the header, 1 to 3 are items 0 to 2, and 4 is the footer. A null item or a position past
     * the footers gives -1.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = -1
        val headerCount: Int = headerCount()
        val itemCount = listSize()
        val footerCount = footerCount()
        var total = 0 + headerCount
        if (position < total) {
            // Header
            viewType = headers[position - 0].type
        } else if (position < total + itemCount) {
            // Item
            items?.get(position - total)?.let {
                viewType = it.type
            }
        } else {
            total += itemCount
            if (position < total + footerCount) {
                // Footer
                viewType = footers[position - total].type
            }
        }
        return viewType
    }

    override fun getItemCount(): Int {
        return headerCount() + listSize() + footerCount()
    }

    fun clearBoundHolders() {
        boundHolders.forEach {
            val pos = it.key
            val holder = it.value
            // Only holders still at the position they were registered under are slid closed. A
            // holder that has since moved is skipped, but every entry is cleared afterwards.
            if (holder != null && holder.adapterPosition == pos) {
                holder.animateSlide(false)
            }
        }
        boundHolders.clear()
    }
}
