/*
 * Builds and binds the rows of the artist page's list, turning each tap into one ItemListener
 * call. createItemHolder picks a holder class from the row type, and bindItem fills that holder
 * and sets its click listeners. The adapter keeps no row state of its own. The listeners are set
 * again on every bind, so a reused holder always reports the item and position it was last bound
 * with.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.ui.adapter.ArtistViewHolder
import app.ui.adapter.AlbumViewHolder
import app.ui.adapter.MessageViewHolder
import app.ui.adapter.MusicViewHolder
import app.ui.adapter.ProgramItemHolder
import app.ui.adapter.ProgramVideoItemHolder
import app.ui.adapter.TitleMoreViewHolder
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music

/**
 * The artist page's list: the profile header, then each block's header (with "more" while the
 * block has further pages) and its programs, albums, songs, video programs and related artists.
 */
class MainListAdapter(
    context: Context,
    list: List<AdapterItem>?,
    val listener: ItemListener
) : ItemAdapter(context, list) {

    /**
     * Every callback gets the AdapterItem the row was bound with, which may be null. The ones that
     * take a position get the bind-time position unchanged.
     */
    interface ItemListener {
        /** A row: its detail page. */
        fun onItemClick(item: AdapterItem?)

        /** A program's play button. */
        fun onPlayProgram(item: AdapterItem?)

        /** A song's My Hits button. */
        fun onSaveMyHits(position: Int, item: AdapterItem?)

        /** A song's play button. */
        fun onAddToMyHits(item: AdapterItem?)

        /** A song's menu button. */
        fun onMusicMenu(item: AdapterItem?)

        /** A song's trial button. */
        fun onTrialPlay(item: AdapterItem?)

        /** A related artist's favourite button. */
        fun onArtistFavoriteToggle(position: Int, item: AdapterItem?)

        /** A program's or video program's favourite button. */
        fun onFavoriteToggle(position: Int, item: AdapterItem?)

        /** A block header's "more". */
        fun onCategoryClick(item: AdapterItem?)

        /** A video program's play button. */
        fun onVideoPlay(item: AdapterItem?)
    }

    override fun createItemHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder? {
        // When no context is passed, the adapter's own mContext is used, so a holder is still
        // built.
        val ctx = context ?: mContext
        // Any type not listed gets null, and bindItem then binds nothing, since no branch matches
        // a null holder.
        return when (type) {
            451 -> TitleMoreViewHolder(ctx)
            // Both 251 and 261 get the same program holder, so they take the same branch in
            // bindItem.
            251, 261 -> ProgramItemHolder(ctx)
            294 -> ProgramVideoItemHolder(ctx)
            287 -> MusicViewHolder(ctx)
            293 -> AlbumViewHolder(ctx)
            286 -> ArtistViewHolder(ctx, false)
            297 -> MessageViewHolder(ctx)
            else -> null
        }
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, position: Int) {
        // Dispatch is on the holder's class, not on the type.
        when (holder) {
            is TitleMoreViewHolder -> {
                holder.bind(context, item, position)
                // Only the "more" text gets a listener; the rest of the header row has none set
                // here.
                holder.moreText.setOnClickListener { listener.onCategoryClick(item) }
            }
            is ProgramItemHolder -> {
                holder.bindProgram(context, item, position, false)
                holder.rootView.setOnClickListener { listener.onItemClick(item) }
                holder.playIcon.setOnClickListener { listener.onPlayProgram(item) }
                // The program and video program favourite buttons both report through
                // onFavoriteToggle.
                holder.favoriteIcon.setOnClickListener { listener.onFavoriteToggle(position, item) }
            }
            is ProgramVideoItemHolder -> {
                holder.bind(context, item, position)
                holder.itemView.setOnClickListener { listener.onItemClick(item) }
                holder.playIcon.setOnClickListener { listener.onVideoPlay(item) }
                holder.favoriteIcon.setOnClickListener { listener.onFavoriteToggle(position, item) }
            }
            is MusicViewHolder -> {
                // The song is read here so the My Hits lambda below can check it when tapped. With
                // isMyHits true the tap does nothing; when it is false, or when there is no song,
                // onSaveMyHits is called.
                val music = item?.get("music") as Music?
                holder.bindMusic(item, position, false, false)
                holder.itemView.setOnClickListener { listener.onItemClick(item) }
                holder.trialImage.setOnClickListener { listener.onTrialPlay(item) }
                // 未登録の場合のみ保存する
                holder.myHitsIcon.setOnClickListener { if (music?.isMyHits != true) listener.onSaveMyHits(position, item) }
                holder.myHitsPlayIcon.setOnClickListener { listener.onAddToMyHits(item) }
                holder.menuIcon.setOnClickListener { listener.onMusicMenu(item) }
            }
            is ArtistViewHolder -> {
                holder.bind(context, item, position)
                holder.itemView.setOnClickListener { listener.onItemClick(item) }
                // Related artists report favourite taps through their own callback, apart from
                // programs.
                holder.favoriteImage.setOnClickListener { listener.onArtistFavoriteToggle(position, item) }
            }
            is AlbumViewHolder -> {
                holder.bind(context, item, position)
                // Albums have no buttons, so only the row click is set.
                holder.itemView.setOnClickListener { listener.onItemClick(item) }
            }
            is MessageViewHolder -> holder.bind(context, item, position)
        }
    }
}
