/*
 * Shows a home-screen section whose rows mix programs, songs, banners, keywords and program
 * videos, each row an AdapterItem map holding one of eight keys. getItemViewType and getItemId
 * check those keys in the same order, so a row's view type and its stable id come from the same
 * entry. createItemHolder turns that view type into a card holder. Binding runs through
 * ItemAdapter.onBindViewHolder, which hands bindItem the row's own AdapterItem type and its index
 * in the item list. bindItem picks its case from that type and sets click handlers that report to
 * the shared listener.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.viewholder.BaseViewHolder
import app.home.BannerViewHolder
import app.home.KeywordViewHolder
import app.home.MusicCardViewHolder
import app.home.ProgramBannerViewHolder
import app.home.ProgramCardViewHolder
import app.home.RecommendArtistViewHolder
import app.home.RecommendProgramViewHolder
import app.home.VideoProgramViewHolder as VideoProgramCardViewHolder
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Banner
import com.ixvano.android.dhits.data.Keyword
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program
import java.util.ArrayList

/**
 * プログラム情報とミュージック情報が混在するアイテムを表示するための汎用アダプター
 */
//region CLASS HomeSectionItemAdapter
class HomeSectionItemAdapter(context: Context, items: ArrayList<AdapterItem>?, listener: ContentAdapter.ContentListener?, val viewMode: Int) : CallbackItemAdapter(context, items) {
    /**
     * Music rows report opening and previewing here.
     */
    var programListener: ContentAdapter.ContentListener? = null

    /**
     * Both fields get the same listener. Program, banner and keyword rows call listener, while the
     * music card's play icon calls programListener, so replacing one later leaves the other as it
     * was.
     */
    init {
        //region INITIALIZE CLASS
        this.listener = listener
        programListener = listener
        // Stable ids come from getItemId below, and every row whose id can't be read gets 0.
        setHasStableIds(true)
        //endregion INITIALIZE CLASS
    }

    /**
     * itemType is the row's AdapterItem.getType() as passed by ItemAdapter.onBindViewHolder, not
     * the view type from getItemViewType, and position is the index in items. Each case casts the
     * holder with as?, so a holder of another kind leaves the row unbound.
     */
    override fun bindItem(holder: BaseViewHolder, context: Context, item: AdapterItem?, itemType: Int, position: Int) {
        //region METHOD bindItem
        val privateItems = items ?: return
        // A null row binds nothing.
        item ?: return
        when (itemType) {
            251 -> {
                (holder as? ProgramCardViewHolder)?.run {
                    // Because position is the item-list index, privateItems[position] is the same
                    // AdapterItem as item; the lambda calls it items.
                    privateItems[position].also { items ->
                        bindProgram(context, items, position, false)
                        // The last argument is 0 here and 1 for recommended-artist rows (type
                        // 314), which share this listener class.
                        itemView.setOnClickListener(ProgramClickListener(this@HomeSectionItemAdapter, item, position, items, 0))
                        // The play button passes the row's "program" value to the listener, or
                        // null when that key is absent.
                        playImage.setOnClickListener { listener?.onProgramRecommendArtistClick(item["program"] as Program?) }
                    }
                } ?: return
            }
            287 -> {
                (holder as? MusicCardViewHolder)?.run {
                    privateItems[position].also { items ->
                        bindMusic(context, items, position)
                        val delegatingClickListener = DelegatingClickListener(this@HomeSectionItemAdapter, item, position, items, 0)
                        itemView.setOnClickListener(delegatingClickListener)
                        // A tap on the card goes to DelegatingClickListener, while the play icon
                        // reports the whole row through programListener.
                        playIcon.setOnClickListener { programListener?.onItemSelected(item) }
                    }
                } ?: return
            }
            311 -> {
                (holder as? ProgramBannerViewHolder)?.run {
                    privateItems[position].also { items ->
                        bind(context, items, position)
                        (items["bannerProgram"] as? Program)?.also { bannerProgram ->
                            itemView.setOnClickListener { listener?.onProgramClick(bannerProgram, viewMode) }
                            // Both handlers are set only when "bannerProgram" holds a Program. A
                            // tap on the card opens it with this adapter's viewMode.
                            playImage.setOnClickListener(BannerClickListener(this@HomeSectionItemAdapter, item, position, bannerProgram))
                        }
                    }
                } ?: return
            }
            312 -> {
                (holder as? BannerViewHolder)?.run {
                    // A tap passes the banner's urlType and linkUrl. No handler is set when
                    // "banners" doesn't hold a Banner.
                    privateItems[position].also { items ->
                        bind(context, items, position)
                        (items["banners"] as? Banner)?.also { banner ->
                            itemView.setOnClickListener { listener?.onBannerClick(banner.urlType, banner.linkUrl) }
                        }
                    }
                } ?: return
            }
            818 -> {
                (holder as? KeywordViewHolder)?.run {
                    // The tap reports the Keyword, and is set only when "keyword" holds one.
                    privateItems[position].also { items ->
                        bind(context, items, position)
                        (items["keyword"] as? Keyword)?.also { keyword ->
                            itemView.setOnClickListener { listener?.onKeywordClick(keyword) }
                        }
                    }
                } ?: return
            }
            821 -> {
                (holder as? VideoProgramCardViewHolder)?.run {
                    privateItems[position].also { items ->
                        bind(context, items, position)
                        // Video cards get separate handlers for the play image and for the rest of
                        // the card.
                        playImage.setOnClickListener(VideoClickListener(this@HomeSectionItemAdapter, item, position, items))
                        itemView.setOnClickListener(VideoItemClickListener(this@HomeSectionItemAdapter, item, position, items))
                    }
                } ?: return
            }
            313 -> {
                (holder as? RecommendProgramViewHolder)?.run {
                    privateItems[position].also { items ->
                        bindProgram(context, items, position, false)
                        itemView.setOnClickListener(RecommendClickListener(this@HomeSectionItemAdapter, item, position, items))
                        // Recommended programs use the same callback as type 251, with the
                        // "programRecommend" value instead.
                        playImage.setOnClickListener { listener?.onProgramRecommendArtistClick(item["programRecommend"] as Program?) }
                    }
                } ?: return
            }
            314 -> {
                (holder as? RecommendArtistViewHolder)?.run {
                    privateItems[position].also { items ->
                        bindProgram(context, items, position, false)
                        itemView.setOnClickListener(ProgramClickListener(this@HomeSectionItemAdapter, item, position, items, 1))
                        // Recommended-artist rows report the "programRecommendArtist" value
                        // through onRecommendArtistClick.
                        playImage.setOnClickListener { listener?.onRecommendArtistClick(item["programRecommendArtist"] as Program?) }
                    }
                } ?: return
            }
        }
        //endregion METHOD bindItem
    }

    /**
     * ItemAdapter.onBindViewHolder calls bindHeader for footer rows, so this empty body leaves
     * footers as their holders built them.
     */
    override fun bindHeader(holder: BaseViewHolder, context: Context, item: AdapterItem?, itemType: Int, position: Int) {
        //region METHOD bindHeader
        //endregion METHOD bindHeader
    }

    override fun getItemViewType(position: Int): Int {
        //region GETTER getItemViewType
        items?.let { items ->
            items[position]?.apply {
                // The first key found wins, so a row holding both "program" and "music" becomes a
                // program card. getItemId checks the keys in this same order.
                when {
                    containsKey("program") -> {
                        return VIEW_TYPE_PROGRAM
                    }
                    containsKey("programRecommend") -> {
                        return VIEW_TYPE_PROGRAM_RECOMMEND
                    }
                    containsKey("programRecommendArtist") -> {
                        return VIEW_TYPE_PROGRAM_RECOMMEND_ARTIST
                    }
                    containsKey("music") -> {
                        return VIEW_TYPE_MUSIC
                    }
                    containsKey("banners") -> {
                        return VIEW_TYPE_BANNER
                    }
                    containsKey("bannerProgram") -> {
                        return VIEW_TYPE_PROGRAM_BANNER
                    }
                    containsKey("keyword") -> {
                        return VIEW_TYPE_KEYWORD
                    }
                    containsKey("videoProgram") -> {
                        return VIEW_TYPE_VIDEO_PROGRAM
                    }
                }
            }
        }
        // A null list, a null row or a row with none of the keys falls back to ItemAdapter's type,
        // which is the entry's own AdapterItem type.
        return super.getItemViewType(position)
        //endregion GETTER getItemViewType
    }

    /**
     * These view types are 811 to 818, which ItemAdapter.onCreateViewHolder routes here. A null
     * result makes it use an empty View holder instead.
     */
    override fun createItemHolder(parent: ViewGroup, viewType: Int, context: Context): BaseViewHolder? {
        //region METHOD createItemHolder
        return when (viewType) {
            VIEW_TYPE_PROGRAM -> ProgramCardViewHolder(context, parent)
            VIEW_TYPE_MUSIC -> MusicCardViewHolder(context, parent)
            // Banner, keyword and video holders are built without the parent.
            VIEW_TYPE_PROGRAM_BANNER -> ProgramBannerViewHolder(context)
            VIEW_TYPE_BANNER -> BannerViewHolder(context)
            VIEW_TYPE_KEYWORD -> KeywordViewHolder(context)
            VIEW_TYPE_VIDEO_PROGRAM -> VideoProgramCardViewHolder(context)
            VIEW_TYPE_PROGRAM_RECOMMEND -> RecommendProgramViewHolder(context, parent)
            VIEW_TYPE_PROGRAM_RECOMMEND_ARTIST -> RecommendArtistViewHolder(context, parent)
            else -> null
        }
        //endregion METHOD createItemHolder
    }

    override fun getItemId(position: Int): Long {
        //region GETTER getItemId
        items?.let { items ->
            if (items.size > position) {
                // The position is read straight against items with no header offset, as in
                // getItemViewType.
                val item = items[position]
                // For example, a row holding only "music" whose Music has trackId 42 gets id 42.
                // The same key holding another type gives 0.
                return if (item.containsKey("program")) {
                    (item["program"] as? Program)?.programId ?: 0L
                } else if (item.containsKey("programRecommend")) {
                    (item["programRecommend"] as? Program)?.programId ?: 0L
                } else if (item.containsKey("programRecommendArtist")) {
                    (item["programRecommendArtist"] as? Program)?.programId ?: 0L
                } else if (item.containsKey("music")) {
                    (item["music"] as? Music)?.trackId ?: 0L
                } else if (item.containsKey("banners")) {
                    (item["banners"] as? Banner)?.feedId ?: 0L
                } else if (item.containsKey("bannerProgram")) {
                    (item["bannerProgram"] as? Program)?.programId ?: 0L
                } else if (item.containsKey("keyword")) {
                    (item["keyword"] as? Keyword)?.keywordId ?: 0L
                } else if (item.containsKey("videoProgram")) {
                    (item["videoProgram"] as? VideoProgramInfo)?.programVideoId ?: 0L
                } else {
                    0L
                }
            }
        }
        // A null list, or a position at or past its size, also gives 0.
        return 0L
        //endregion GETTER getItemId
    }

    /**
     * 0x32B to 0x332 are 811 to 818, all at least 201, so ItemAdapter.onCreateViewHolder sends
     * them to createItemHolder. They are view types only, since bindItem switches on the rows'
     * AdapterItem types.
     */
    companion object {
        //region CONSTANTS
        private const val VIEW_TYPE_PROGRAM = 0x32B // プログラム項目
        private const val VIEW_TYPE_MUSIC = 0x32D // ミュージック項目
        private const val VIEW_TYPE_PROGRAM_BANNER = 0x32E // 番組付きバナー項目
        private const val VIEW_TYPE_BANNER = 0x32C // バナー項目
        private const val VIEW_TYPE_PROGRAM_RECOMMEND = 0x32F // おすすめ番組項目
        private const val VIEW_TYPE_PROGRAM_RECOMMEND_ARTIST = 0x330 // おすすめアーティスト番組項目
        private const val VIEW_TYPE_KEYWORD = 0x331 // キーワード項目
        private const val VIEW_TYPE_VIDEO_PROGRAM = 0x332 // 番組動画項目
        //endregion CONSTANTS
    }
} //endregion CLASS HomeSectionItemAdapter
