/*
 * Builds and binds the free-word search result list and routes every tap to a SearchListener
 * method. Result rows come from createItemHolder and are wired in bindItem. The closing d music
 * link is a sub holder of type 109, made in createSubHolder and wired in bindHeader with the
 * keyword given to the constructor. Listeners are set on each bind, so they always carry the row's
 * current item and position.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ui.adapter.ArtistViewHolder
import app.ui.adapter.AlbumViewHolder
import app.ui.adapter.MessageViewHolder
import app.ui.adapter.MusicViewHolder
import app.ui.adapter.ProgramItemHolder
import app.ui.adapter.ProgramVideoItemHolder
import app.ui.adapter.TitleMoreViewHolder
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music

/**
 * Free-word search results: each block's header (with "more" while the block has further pages),
 * then its programs, songs, albums, artists or video programs, and at the end a link to search the
 * keyword in d music.
 */
class SearchResultAdapter(
    context: Context,
    itemList: List<AdapterItem>?,
    private val keyword: String?,
    val listener: SearchListener
) : ItemAdapter(context, itemList) {

    /**
     * Each callback gets the row's item, which may be null. The ones that take a position get the
     * bind-time position unchanged.
     */
    interface SearchListener {
        /** A row: its detail page. */
        fun onMusicClick(item: AdapterItem?)

        /** A program's or video program's play button. */
        fun onMusicDetailClick(item: AdapterItem?)

        /** A song's My Hits button. */
        fun onMenuClick(position: Int, item: AdapterItem?)

        /** The d music link. */
        fun onWordClick(searchWord: String?)

        /** A song's play button. */
        fun onAddClick(item: AdapterItem?)

        /** A song's menu button. */
        fun onRemoveClick(item: AdapterItem?)

        /** A song's trial button. */
        fun onShareClick(item: AdapterItem?)

        /** An artist's favourite button. */
        fun onPositionClick(position: Int, item: AdapterItem?)

        /** A program's or video program's favourite button. */
        fun onTrackClick(position: Int, item: AdapterItem?)

        /** A block header's "more". */
        fun onDetailClick(item: AdapterItem?)
    }

    override fun createItemHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder? {
        // mContext is used when no context is passed.
        val ctx = context ?: mContext
        return when (type) {
            451 -> TitleMoreViewHolder(ctx)
            // Only 261 gets a program holder here; a 251 row gets null, as does any type not
            // listed.
            261 -> ProgramItemHolder(ctx)
            294 -> ProgramVideoItemHolder(ctx)
            287 -> MusicViewHolder(ctx)
            293 -> AlbumViewHolder(ctx)
            286 -> ArtistViewHolder(ctx, false)
            297 -> MessageViewHolder(ctx)
            else -> null
        }
    }

    override fun createSubHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder? {
        return when (type) {
            // Type 109 reuses the block title layout for the d music link; any other sub type is
            // left to the base.
            109 -> TitleMoreViewHolder(context ?: mContext)
            else -> super.createSubHolder(parent, type, context)
        }
    }

    override fun bindHeader(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, index: Int) {
        // Only type 109 is bound. This override does not call the base, so no other header type is
        // bound here, and the item is not read.
        if (type == 109 && holder is TitleMoreViewHolder) {
            holder.titleText.setText(R.string.search_in_d_music)
            holder.moreText.visibility = View.GONE
            // The whole row is the link, and it passes the constructor's keyword even when that is
            // null.
            holder.itemView.setOnClickListener { listener.onWordClick(keyword) }
        }
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, position: Int) {
        when (holder) {
            is TitleMoreViewHolder -> {
                holder.bind(context, item, position)
                // On a block header only "more" is clickable.
                holder.moreText.setOnClickListener { listener.onDetailClick(item) }
            }
            is ProgramItemHolder -> {
                holder.bindProgram(context, item, position, false)
                holder.rootView.setOnClickListener { listener.onMusicClick(item) }
                holder.playIcon.setOnClickListener { listener.onMusicDetailClick(item) }
                // Programs and video programs share onTrackClick for the favourite button and
                // onMusicDetailClick for play.
                holder.favoriteIcon.setOnClickListener { listener.onTrackClick(position, item) }
            }
            is ProgramVideoItemHolder -> {
                holder.bind(context, item, position)
                holder.itemView.setOnClickListener { listener.onMusicClick(item) }
                holder.playIcon.setOnClickListener { listener.onMusicDetailClick(item) }
                holder.favoriteIcon.setOnClickListener { listener.onTrackClick(position, item) }
            }
            is MusicViewHolder -> {
                // The song is read here for the My Hits check below. A song with isMyHits true
                // ignores the tap, while false, or no song at all, calls onMenuClick. A "music"
                // value of any other type throws a ClassCastException here.
                val music = item?.get("music") as Music?
                holder.bindMusic(item, position, false, false)
                holder.itemView.setOnClickListener { listener.onMusicClick(item) }
                holder.trialImage.setOnClickListener { listener.onShareClick(item) }
                // 未登録の場合のみ保存する
                holder.myHitsIcon.setOnClickListener { if (music?.isMyHits != true) listener.onMenuClick(position, item) }
                holder.myHitsPlayIcon.setOnClickListener { listener.onAddClick(item) }
                holder.menuIcon.setOnClickListener { listener.onRemoveClick(item) }
            }
            is ArtistViewHolder -> {
                holder.bind(context, item, position)
                holder.itemView.setOnClickListener { listener.onMusicClick(item) }
                // Artist favourites go to onPositionClick, apart from the program ones.
                holder.favoriteImage.setOnClickListener { listener.onPositionClick(position, item) }
            }
            is AlbumViewHolder -> {
                holder.bind(context, item, position)
                // Albums get only a row click.
                holder.itemView.setOnClickListener { listener.onMusicClick(item) }
            }
            is MessageViewHolder -> holder.bind(context, item, position)
        }
    }
}
