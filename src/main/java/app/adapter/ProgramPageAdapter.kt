/*
 * Builds and binds the rows of a program's page and sends each tap to one ProgramItemListener
 * method. The program header is made in createHeaderHolder and filled in bindText. Songs, programs
 * and section titles are made in createItemHolder and wired in bindItem. Every bind sets the click
 * listeners again, each one capturing that row's item and position.
 */
package app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.adapter.MusicViewHolder
import app.ui.adapter.ProgramItemHolder
import app.ui.adapter.TitleMoreViewHolder
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program

/**
 * The program page's list: the program header (11: song count and end date), the program's songs
 * (287), then the recommended programs' header (454) and programs (261).
 */
class ProgramPageAdapter(
    context: Context,
    list: List<AdapterItem>?,
    val listener: ProgramItemListener
) : ItemAdapter(context, list) {

    /**
     * Each callback gets the item the row was bound with, which may be null.
     */
    interface ProgramItemListener {
        /** A song's menu button. */
        fun onItemAdd(item: AdapterItem?)

        /** A row: its detail page. */
        fun onItemDetail(item: AdapterItem?)

        /** A song's play button. */
        fun onItemPlay(item: AdapterItem?)

        /** A song's trial button. */
        fun onItemRemove(item: AdapterItem?)

        /** A song's My Hits button (position in the list of items). */
        fun onPositionAction(position: Int, item: AdapterItem?)

        /** A program's favourite button (adapter position). */
        fun onPositionDelete(position: Int, item: AdapterItem?)

        /** An artist's favourite button (adapter position). */
        fun onPositionSelect(position: Int, item: AdapterItem?)

        /** A keyword of the program. */
        fun onKeywordSelected(keywordId: Long, keywordName: String?)

        /** A program's play button. */
        fun onItemShare(item: AdapterItem?)
    }

    override fun createHeaderHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder? {
        if (type == 11) {
            // The header is inflated against the parent without attaching to it, so it takes the
            // parent's layout params.
            return ProgramInfoViewHolder(mInflater.inflate(R.layout.header_program_text, parent, false))
        }
        return super.createHeaderHolder(parent, type, context)
    }

    /**
     * Type 11 is bound by its holder even when the item is null, because ProgramInfoViewHolder
     * checks that itself. Any other type reaches the base only when both holder and item are
     * non-null; otherwise nothing is bound.
     */
    override fun bindText(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, position: Int) {
        if (type == 11 && holder != null) {
            holder.bind(context, item, position)
            return
        }
        if (holder != null && item != null) {
            super.bindText(holder, context, item, type, position)
        }
    }

    override fun createItemHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder? {
        val ctx = context ?: mContext
        return when (type) {
            287 -> MusicViewHolder(ctx)
            251, 261 -> ProgramItemHolder(ctx)
            // Both title types share TitleMoreViewHolder. Any other type gets null, which no
            // branch in bindItem matches.
            451, 454 -> TitleMoreViewHolder(ctx)
            else -> null
        }
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, position: Int) {
        when (holder) {
            is MusicViewHolder -> {
                // The song is read here so the My Hits lambda can check it when tapped. With
                // isMyHits true the tap is ignored; when it is false, or there is no song,
                // onPositionAction is called with the unshifted position.
                val music = item?.get("music") as Music?
                holder.bindMusic(item, position, false, false)
                holder.itemView.setOnClickListener { listener.onItemDetail(item) }
                holder.trialImage.setOnClickListener { listener.onItemRemove(item) }
                // 未登録の場合のみ保存する
                holder.myHitsIcon.setOnClickListener { if (music?.isMyHits != true) listener.onPositionAction(position, item) }
                holder.myHitsPlayIcon.setOnClickListener { listener.onItemPlay(item) }
                holder.menuIcon.setOnClickListener { listener.onItemAdd(item) }
            }
            is ProgramItemHolder -> {
                holder.bindProgram(context, item, position, false)
                holder.rootView.setOnClickListener { listener.onItemDetail(item) }
                holder.playIcon.setOnClickListener { listener.onItemShare(item) }
                // Unlike the song's My Hits button, this adds headerCount() to the position. With
                // one header, a program bound at position 3 reports 4.
                holder.favoriteIcon.setOnClickListener { listener.onPositionDelete(position + headerCount(), item) }
            }
            is TitleMoreViewHolder -> {
                // The title is the first element of an android.util.Pair under "pair" when that
                // element is a String, and otherwise a "category" String. For example, a pair
                // whose first element is "Recommended" wins over any category.
                val pair = item?.get("pair") as? android.util.Pair<*, *>
                val title = pair?.first as? String ?: item?.get("category") as? String
                // With neither, the title text is left unchanged.
                if (!TextUtils.isEmpty(title)) {
                    holder.titleText.text = title
                }
                // The "more" text is always hidden here, so neither title type offers a "more"
                // action.
                holder.moreText.visibility = View.GONE
            }
        }
    }

    /** The program header: number of songs and end of publication. */
    internal class ProgramInfoViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val musicCountView: TextView = itemView.findViewById(R.id.text_music_count)!!
        private val endDateView: TextView = itemView.findViewById(R.id.text_end_date)!!

        override fun bind(context: Context?, element: AdapterItem?, position: Int) {
            context ?: return
            // Without a context or a Program under "program", the header's views are left as they
            // were.
            val program = element?.get("program") as Program? ?: return
            musicCountView.visibility = View.VISIBLE
            musicCountView.text = context.getString(R.string.music_count, program.musicCount.toString())
            // An empty or null end date hides the view with INVISIBLE, which keeps its space, so
            // the layout does not shift.
            if (TextUtils.isEmpty(program.endDateText)) {
                endDateView.visibility = View.INVISIBLE
            } else {
                endDateView.text = program.endDateText
                endDateView.visibility = View.VISIBLE
            }
        }
    }
}
