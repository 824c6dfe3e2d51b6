/*
 * Shows a list of sites as a two-column table of clickable names that spans the full width of a
 * staggered grid. bind reads the site list stored under "outline" in the adapter item. It rebuilds
 * the table only when that list differs from the one stored in sites by the previous bind. Each
 * cell passes its site URL to ContentListener.onSiteUrlClick. sites is updated at the end of every
 * bind that rebuilds the table, so it matches what the table shows.
 */
package app.home.holder

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.adapter.ContentAdapter
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Site

/**
 * Webリンク一覧 のViewHolderクラス.
 */
class SiteListHolder @SuppressLint("InflateParams")
constructor(context: Context, val listener: ContentAdapter.ContentListener) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_site, null)) {

    /**
     * Starting value for the count of matching positions. It is also the result when the two list
     * sizes differ.
     */
    companion object {
        // 一致件数の初期値
        private const val INITIAL_MATCH_COUNT = 0
    }

    private val tableLayout: TableLayout = itemView.findViewById<View>(R.id.layout_contents) as TableLayout

    /**
     * Site list last drawn into the table. It is null before the first bind and after a bind with
     * no outline.
     */
    var sites: List<Site>? = null

    /**
     * Viewへのバインド処理.
     *
     * @param context Context
     * @param item AdapterItem
     * @param position Int
     */
    @SuppressLint("InflateParams")
    override fun bind(context: Context?, item: AdapterItem?, position: Int) {

        context ?: return

        item ?: return

        val itemParams = itemView.layoutParams
        if (itemParams is StaggeredGridLayoutManager.LayoutParams) {

            // Existing grid params are changed in place. Otherwise new MATCH_PARENT by
            // WRAP_CONTENT params are built. Both paths set full span.
            itemParams.isFullSpan = true
            itemView.layoutParams = itemParams

        } else {

            val delegateAdapterItemParams = {

                val layoutParams = StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT)
                layoutParams.isFullSpan = true
                itemView.layoutParams = layoutParams
            }
            delegateAdapterItemParams()
        }

        // A missing outline gives null, which clears the table below and stores null in sites.
        @Suppress("UNCHECKED_CAST")
        val list = item.get("outline") as List<Site>?
        val siteList = sites
        // The rebuild is skipped when the new outline matches the last one bound. count is the
        // number of positions whose old and new sites have equal name and URL. For example, old
        // [A, B] and new [A, B] give 2, which equals the size, so nothing is redrawn. New [A, C]
        // gives 1 and new [B, A] gives 0, so the table is rebuilt. Lists of different sizes give 0.
        if (siteList != null && siteList.isNotEmpty() && list != null) {
            val compare = when {
                siteList.size == list.size -> {
                    var count = INITIAL_MATCH_COUNT
                    for (i in siteList.indices) {
                        val oldSite = siteList[i]
                        val newSite = list[i]
                        if (TextUtils.equals(oldSite.siteName, newSite.siteName)
                            && TextUtils.equals(oldSite.siteUrl, newSite.siteUrl)) {
                            count++
                        }
                    }
                    count
                }
                else -> {
                    INITIAL_MATCH_COUNT
                }
            }
            // 変更が無い場合
            if (compare == list.size) {
                // 何もせずに返す
                return
            }
        }
        // 再生成
        with(tableLayout) {
            // All old rows are removed before refilling, so a shorter new list leaves no stale
            // rows behind.
            removeAllViews()

            list?.let {
                val size = it.size
                var row: TableRow? = null
                for (j in 0 until size) {
                    val site = it[j]
                    // Even indexes start a new row and fill its left cell, and odd indexes fill
                    // the right cell. With 5 sites, 0 and 1 share the first row, 2 and 3 the
                    // second, and 4 opens a third row whose right cell stays as inflated.
                    if ((row == null) || 0 == j % 2) {
                        row = LayoutInflater.from(context)
                                            .inflate(R.layout.item_site_line, null) as TableRow
                        addView(row)
                    }
                    row?.findViewById<View>(if (0 == j % 2) R.id.text_left
                                            else R.id.text_right)?.let { v ->

                        if (v is TextView) {
                            v.text = context.getString(R.string.square, site.siteName)
                            v.setTextColor(ContextCompat.getColor(context, R.color.alvono_gray))
                            // A click passes the site's URL to the listener given to the
                            // constructor.
                            v.setOnClickListener { listener.onSiteUrlClick(site.siteUrl) }

                            // The theme's selectableItemBackground is resolved to a resource id so
                            // each cell shows the standard press feedback.
                            val out = TypedValue()
                            v.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, out, true)
                            v.setBackgroundResource(out.resourceId)
                        }
                    }
                }
            }
        }
        // The list is stored after the rebuild so the next bind can compare against it.
        sites = list
    }

}
