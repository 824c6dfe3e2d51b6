/*
 * Lists a program detail page: a program info header, video, artist and title rows, and a footer,
 * each built from an opCode by its own create method. Header opCode 11 gets a
 * ProgramInfoViewHolder, which bindText lets bind itself. Other header, sub and text codes go to
 * ItemAdapter, and artist rows report clicks and favourite taps to listener.
 */
package app.adapter

import app.viewholder.BaseViewHolder
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.adapter.ArtistViewHolder
import app.ui.adapter.TitleMoreViewHolder
import app.ui.adapter.VideoItemHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo

/**
 * 番組詳細画面のListAdapter
 */
class VideoProgramPageAdapter    // コンストラクタ
    (context: Context, items: List<AdapterItem>, val listener: ProgramDetailListener) : ItemAdapter(context, items) {
    interface ProgramDetailListener {
        fun onItemClicked(item: AdapterItem?)
        fun onItemAction(position: Int, item: AdapterItem?)
    }

    // For opCode 11 the holder binds itself; createHeaderHolder makes that holder a
    // ProgramInfoViewHolder. Any other code uses the base text binding.
    override fun bindText(viewHolder: BaseViewHolder, context: Context?, item: AdapterItem, opCode: Int, position: Int) { // テキストヘッダ部は番組情報のタイプで表示する
        when (opCode) {
            11 -> viewHolder.bind(context, item, position)
            else -> super.bindText(viewHolder, context, item, opCode, position)
        }
    }

    // Matches on holder class, and binds VideoItemHolder and TitleMoreViewHolder rows without
    // click listeners.
    override fun bindItem(viewHolder: BaseViewHolder, context: Context?, item: AdapterItem, opCode: Int, position: Int) {
        when (viewHolder) {
            is VideoItemHolder -> viewHolder.bind(context, item, position)
            is ArtistViewHolder -> {
                viewHolder.bind(context, item, position)
                // Both lambdas capture item and position from this bind; e.g. with one header, the
                // artist bound at position 2 reports 3 to onItemAction.
                viewHolder.itemView.setOnClickListener { listener.onItemClicked(item) }
                // The favourite is told the row's adapter position, which counts the headers.
                viewHolder.favoriteImage.setOnClickListener { listener.onItemAction(position + headerCount(), item) }
            }
            is TitleMoreViewHolder -> viewHolder.bind(context, item, position)
        }
    }

    // opCode 110 gives a footer whose content comes from its layout alone; other codes go to the
    // base class.
    override fun createSubHolder(parent: ViewGroup?, opCode: Int, context: Context?): BaseViewHolder? {
        var holder: BaseViewHolder? = null
        when (opCode) {
            110 -> {
                // The view is inflated with the parent but not attached, so the parent's layout
                // params apply while the RecyclerView adds the view itself.
                val view = mInflater.inflate(R.layout.footer_video_program_detail, parent, false)
                holder = EmptyViewHolder(view)
            }
            else -> holder = super.createSubHolder(parent, opCode, context)
        }
        return holder
    }

    override fun createHeaderHolder(parent: ViewGroup?, opCode: Int, context: Context?): BaseViewHolder? {
        var holder: BaseViewHolder? = null
        when (opCode) {
            11 -> {
                // 番組情報
                val view = mInflater.inflate(R.layout.header_program_text, parent, false)
                holder = ProgramInfoViewHolder(view)
            }
            else -> holder = super.createHeaderHolder(parent, opCode, context)
        }
        return holder
    }

    // コンテンツ部のViewHolderを生成
    override fun createItemHolder(parent: ViewGroup?, opCode: Int, context: Context?): BaseViewHolder? {
        // A null context returns null, as do opCodes other than 294, 286 and 451.
        if (context == null) {
            return null
        }
        val viewHolder: BaseViewHolder?
        when (opCode) {
            294 -> viewHolder = VideoItemHolder(context)
            286 -> viewHolder = ArtistViewHolder(context, true)
            451 -> viewHolder = TitleMoreViewHolder(context)
            else -> viewHolder = null
        }
        return viewHolder
    }

    // Shows the program's music count and end date from the VideoProgramInfo stored under
    // "videoProgram".
    internal class ProgramInfoViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val musicCountView: TextView
        val endDateView: TextView
        override fun bind(context: Context?, element: AdapterItem?, position: Int) {
            // A null item, context or program returns early and leaves the views as last bound.
            if (element == null) {
                return
            }
            if (context == null) {
                return
            }
            val program = element["videoProgram"] as VideoProgramInfo?
                    ?: return
            val musicCount = program.musicCount
            // Example: a count of 0 still shows through music_count; only a negative count hides
            // it, and INVISIBLE keeps the view's space.
            if (musicCount >= 0) {
                musicCountView.visibility = View.VISIBLE
                musicCountView.text = context.getString(R.string.music_count, musicCount.toString())
            } else {
                musicCountView.visibility = View.INVISIBLE
            }
            // A null or empty end date hides the view but keeps its space.
            if (TextUtils.isEmpty(program.endDateText)) {
                endDateView.visibility = View.INVISIBLE
            } else {
                endDateView.text = program.endDateText
                endDateView.visibility = View.VISIBLE
            }
        }

        init {
            // !! throws during construction if the inflated layout lacks either view.
            musicCountView = itemView.findViewById(R.id.text_music_count)!!
            endDateView = itemView.findViewById(R.id.text_end_date)!!
        }
    }

    // Holder for views with fixed content, so bind does nothing.
    internal class EmptyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(context: Context?, element: AdapterItem?, position: Int) {}
    }
}
