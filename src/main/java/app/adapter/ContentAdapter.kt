/*
 * Feeds the home screen: two header types (20 for the point header, 19 for the login header) and
 * item rows whose view type comes from each AdapterItem's type field. Section types (805–821)
 * build holders that draw their own nested lists, and they all share one RecycledViewPool. Single
 * rows such as notices, banners and the market header are bound directly. Stable ids are derived
 * from the view type, so a section keeps its id when the list is rebuilt. Every holder that gets
 * bound is recorded in viewHolders, so clear() can reset the first-load flag on each section
 * before the items go.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeSectionHolder
import app.home.BannerSectionHolder
import app.home.HomeBannerHolder
import app.home.HomeBannerViewHolder
import app.home.HistoryPlaylistHolder
import app.home.LoginHeaderHolder
import app.home.MaintenanceNoticeHolder
import app.home.MyHitsExpirationHolder
import app.home.NoticeHolder
import app.home.NewArtistHolder
import app.home.PointHeaderHolder
import app.home.RecommendArtistHolder
import app.home.RecommendHolder
import app.home.KeywordSectionViewHolder
import app.home.MusicSectionViewHolder
import app.home.NewPlaylistSectionViewHolder
import app.home.BannerSectionViewHolder
import app.home.ProgramRankingSectionViewHolder
import app.home.VideoProgramSectionHolder
import app.home.DownloadSectionViewHolder
import app.home.holder.MarketHeaderHolder
import app.home.holder.SiteListHolder
import app.listener.HomeListener
import com.ixvano.android.dhits.data.Banner
import com.ixvano.android.dhits.data.Keyword
import app.ui.adapter.MessageViewHolder
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program
import java.util.ArrayList

/**
 * The HomeListener passed in is stored as a ContentListener; every click wired here goes through
 * that interface.
 */
class ContentAdapter(context: Context, list: ArrayList<AdapterItem>?, listener: HomeListener) :
    ItemAdapter(context, list) {
    val listener: ContentListener = listener
    /**
     * Every holder this adapter has bound, in first-bind order and without duplicates. Entries are
     * never removed.
     */
    val viewHolders = arrayListOf<BaseViewHolder>()
    /**
     * Shared by every section holder so their nested lists can reuse child views; createItemHolder
     * caps it at 8 views per view type.
     */
    val recycledPool = RecyclerView.RecycledViewPool()

    init {
        // Stable ids come from getItemId below. RecyclerView throws an IllegalStateException if
        // this is set once observers are registered, which is why it is done in init.
        setHasStableIds(true)
    }

    /**
     * Sections are flagged for a fresh first load before the items go; the holders themselves stay
     * in viewHolders.
     */
    override fun clear() {
        viewHolders.forEach {
            (it as? HomeSectionHolder)?.firstLoad = true
        }
        super.clear()
    }

    override fun bindText(holder: BaseViewHolder, context: Context?, item: AdapterItem, rootIndex: Int, index: Int) {
        // ItemAdapter's own header binding runs first; the point and login headers then get their
        // fields and clicks.
        super.bindText(holder, context, item, rootIndex, index)
        if (holder is PointHeaderHolder) {
            holder.bind(context, item, index)
            // The point increase area reports the clicked view with the header item; the account
            // area goes to onAccountClick.
            holder.dpointIncLayout.setOnClickListener { listener.onItemViewClick(it, item) }
            holder.accountLayout.setOnClickListener { listener.onAccountClick(it, item) }
        } else if (holder is LoginHeaderHolder) {
            holder.bind(context, item, index)
            holder.loginButton.setOnClickListener { listener.onLoginClick(it) }
        }
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, rootIndex: Int, index: Int) {
        // The list check keeps a holder from being recorded twice when it is rebound.
        if (!viewHolders.contains(holder) && holder != null) {
            viewHolders.add(holder)
        }
        if (holder is HomeSectionHolder) {
            // Sections take the row straight from items[index], not from the item parameter, so
            // index must lie within items or the lookup throws.
            items?.let { list ->
                list[index]?.let {
                    holder.updateItems(it)
                }
            }
        } else if (holder is MyHitsExpirationHolder) {
            holder.bind(context, item, index)
            // The expiration row always reports type 1 with its item.
            holder.expirationLayout.setOnClickListener { listener.onItemTypeClick(1, item) }
        } else if (holder is NoticeHolder) {
            holder.bind(context, item, index)
            // Each row reports its own index into the item's notice list.
            holder.noticeLayout1.setOnClickListener { listener.onItemClick(0, item) }
            holder.noticeLayout2.setOnClickListener { listener.onItemClick(1, item) }
            holder.noticeLayout3.setOnClickListener { listener.onItemClick(2, item) }
        } else if (holder is MaintenanceNoticeHolder) {
            holder.bind(context, item, index)
            holder.noticeLayout1.setOnClickListener { listener.onItemClick(0, item) }
            holder.noticeLayout2.setOnClickListener { listener.onItemClick(1, item) }
            holder.noticeLayout3.setOnClickListener { listener.onItemClick(2, item) }
        } else if (holder is HomeBannerHolder) {
            (item?.get("outline") as? List<*>)?.let {
                if (it.isNotEmpty()) {
                    val program = it[0] as Program
                    // The banner holder is bound to its own item; the click listeners keep the original one.
                    val bannerItem = AdapterItem()
                    bannerItem["bannerProgram"] = program
                    holder.bind(context, bannerItem, index)
                    // The whole row and the banner view get separate listeners; the row gets
                    // rootIndex and the banner gets index with action code 1.
                    holder.itemView.setOnClickListener(
                        BannerClickListener(
                            this,
                            item,
                            program,
                            rootIndex
                        )
                    )
                    holder.bannerView.setOnClickListener(
                        DelegatingClickListener(
                            this,
                            item,
                            index,
                            program,
                            1
                        )
                    )
                }
            }
        } else if (holder is HistoryPlaylistHolder) {
            holder.bind(context, item, index)
        } else if (holder is MessageViewHolder) {
            holder.bind(context, item, index)
        } else if (holder is HomeBannerViewHolder) {
            holder.bind(context, item, index)
        } else if (holder is MarketHeaderHolder) {
            holder.bind(context, item, index)
        } else if (holder is SiteListHolder) {
            holder.bind(context, item, index)
        }
    }

    /**
     * Example: 805 gives 805, 802 (the notice row) gives 501, 815 (the home banner) gives 311, and
     * 812 or a header type gives 0.
     */
    override fun getItemId(position: Int): Long {
        // The id is taken from the view type of the item at this position.
        val type = getItemViewType(position)
        // Single-instance rows use fixed ids, and sections use their view type. Every other row
        // type gets 0.
        val id = when (type) {
            // Every row type not listed here, including headers, shares id 0.
            805, 806, 807, 808, 809, 810, 811, 813, 814, 818, 821 -> {
                type.toLong()
            }
            803 -> {
                803L
            }
            802 -> {
                501L
            }
            801 -> {
                801L
            }
            815 -> {
                311L
            }
            else -> {
                0L
            }
        }
        return id
    }

    /**
     * Example: with one header, position 3 gives index 2, and the row type is items[2].type.
     */
    override fun getItemViewType(position: Int): Int {
        items?.let {
            val index = position - headerCount()
            // A position before or after the item range (a header or footer) falls through to
            // ItemAdapter's own type.
            if (index in it.indices) {
                return it[index].type
            }
        }
        return super.getItemViewType(position)
    }

    override fun createHeaderHolder(parent: ViewGroup?, viewType: Int, context: Context?): BaseViewHolder? {
        return context?.let {
            when (viewType) {
                20 -> PointHeaderHolder(it)
                19 ->  LoginHeaderHolder(it)
                else -> super.createHeaderHolder(parent, viewType, it)
            }
        }
    }

    override fun createItemHolder(parent: ViewGroup?, viewType: Int, context: Context?): BaseViewHolder? {
        // The cap is set for whatever type is being created, including types that do not use the
        // pool.
        recycledPool.setMaxRecycledViews(viewType, 8)
        return context?.let {
            val listener = listener

            // Section types get the listener, their view type and the shared pool. Types 812, 817
            // and 819 get only the listener. An unknown type, or a null context, yields null.
            when (viewType) {
                802 -> {
                    NoticeHolder(it)
                }
                801 -> {
                    MaintenanceNoticeHolder(it)
                }
                803 -> {
                    MyHitsExpirationHolder(it)
                }
                805 -> {
                    RecommendHolder(it, listener, viewType, recycledPool)
                }
                806 -> {
                    RecommendArtistHolder(it, listener, viewType, recycledPool)
                }
                807 -> {
                    NewPlaylistSectionViewHolder(it, listener, viewType, recycledPool)
                }
                808 -> {
                    NewArtistHolder(it, listener, viewType, recycledPool)
                }
                809 -> {
                    ProgramRankingSectionViewHolder(it, listener, viewType, recycledPool)
                }
                810 -> {
                    BannerSectionViewHolder(it, listener, viewType, recycledPool)
                }
                814 -> {
                    BannerSectionHolder(it, listener, viewType, recycledPool)
                }
                811 -> {
                    MusicSectionViewHolder(it, listener, viewType, recycledPool)
                }
                817 -> {
                    SiteListHolder(it, listener)
                }
                812 -> {
                    HomeBannerViewHolder(it, listener)
                }
                813-> {
                    DownloadSectionViewHolder(it, listener, viewType, recycledPool)
                }
                818-> {
                    KeywordSectionViewHolder(it, listener, viewType, recycledPool)
                }
                815-> {
                    HomeBannerHolder(it)
                }
                816-> {
                    MarketHeaderHolder(it)
                }
                819-> {
                    HistoryPlaylistHolder(it, listener)
                }
                821 -> {
                    VideoProgramSectionHolder(it, listener, viewType, recycledPool)
                }
                297 -> {
                    MessageViewHolder(it)
                }
                else -> null
            }
        }
    }

    /**
     * Members without a body must be implemented. Within this adapter, only onItemViewClick,
     * onAccountClick, onLoginClick, onItemTypeClick and onItemClick are called directly.
     */
    interface ContentListener {
        fun onProgramClick(program: Program?, position: Int)
        fun onItemClick(position: Int, item: AdapterItem?)
        fun onItemSelected(item: AdapterItem?)
        fun onItemOpened(item: AdapterItem?) {}
        fun onSiteClick(position: Int, site: String) {}
        fun onItemAction(position: Int, item: AdapterItem) {}
        fun onVideoProgramClick(program: VideoProgramInfo?)
        fun onSeriesClick(ownerId: Long, seriesId: String) {}
        fun onMusicClick(music: Music?, index: Int)
        fun onRecommendArtistClick(program: Program?)
        fun onVideoPlaylistClick(program: VideoProgramInfo?, playListId: Int)
        fun onAction() {}
        fun onItemUpdate(item: AdapterItem?) {}
        fun onIndexClick(p: Int) {}
        fun onLoginClick(view: View)
        fun onSiteOpen(site: String) {}
        fun onSiteShow(site: String) {}
        fun onItemEvent(position: Int, item: AdapterItem?) {}
        fun onAccountClick(view: View, item: AdapterItem)
        fun onSectionClick(sectionId: Int)
        fun onProgramRecommendArtistClick(program: Program?)
        fun onBannerClick(urlType: Int, linkUrl: String?)
        fun onOnContentsClick(banner: Banner)
        fun onKeywordClick(keyword: Keyword)
        fun onPlaylistSelected()
        fun onSiteUrlClick(url: String?)
        fun onItemTypeClick(type: Int, item: AdapterItem?)
        fun onItemViewClick(view: View, item: AdapterItem?)
        fun onItemAdd(position: Int, item: AdapterItem?)
        fun onItemDelete(item: AdapterItem?) {}
        fun onItemSelect(item: AdapterItem?)
        fun onItemToggle(item: AdapterItem?) {}
    }
}
