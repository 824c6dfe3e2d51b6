/*
 * Binds a row of banners into a LinearLayout by hand rather than through a nested list. bind takes
 * the banner list from the item's outline entry and reuses or inflates one child per entry. It
 * loads each banner image, wires a click that hands the Banner to the ContentListener, and trims
 * surplus children. Children persist across binds, so one view can show different banners over
 * time.
 */
package app.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.adapter.ContentAdapter
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Banner
import app.viewholder.BaseViewHolder

/**
 * オンテームバナー(横並びVer)
 * Contentを使用するホーム画面セクション用ViewHolder
 */
internal class HomeBannerViewHolder @SuppressLint("InflateParams") constructor(
    context: Context,
    private val listener: ContentAdapter.ContentListener
) : BaseViewHolder(
    itemView = LayoutInflater.from(context).inflate(R.layout.item_home_on_tame_banner, null)
) {

    override fun bind(context: Context?, item: AdapterItem?, typeSize: Int) {
        item ?: return
        context?: return

        val layoutContent = itemView.findViewById<LinearLayout>(R.id.layout_content_wrapper)!!
        // A missing outline entry ends the bind with the children untouched; a non-null value that
        // is not a List throws ClassCastException.
        val banners = item["outline"] as List<*>? ?: return

        // Child views are reused by index and new ones are appended. Children beyond banners.size
        // are removed after the loop.
        for (i in banners.indices) {

            val view = if (i < layoutContent.childCount) {
                // 再利用
                layoutContent.getChildAt(i)
            } else {
                // 追加
                val inflater = LayoutInflater.from(context)
                // Inflated without a parent, so the XML root's layout attributes are dropped and
                // addView gives the view the LinearLayout's default params.
                val view = inflater.inflate(R.layout.item_home_on_tame_banner_content, null)
                layoutContent.addView(view)
                view
            }

            val content = banners[i] as? Banner
            // An entry that is not a Banner keeps its slot as INVISIBLE, so later banners stay in
            // place; its listener is cleared so a reused view cannot fire a click for an earlier
            // banner.
            view.visibility = if (content == null) View.INVISIBLE else View.VISIBLE
            if (content == null) {
                view.setOnClickListener(null)
                continue
            }

            // 画像ロード
            content.imageUrl?.let {
                ImageUtils.loadImage(context, view.findViewById(R.id.image_banner), it, 4,
                    R.drawable.placeholder_banner)
            }

            // バナーリンク設定
            view.setOnClickListener { onClick(it, content) }
        }
        // Example: four children and two banners reuse children 0 and 1, then removeViews(2, 2)
        // drops the other two.
        if (layoutContent.childCount > banners.size) {
            layoutContent.removeViews(banners.size, layoutContent.childCount - banners.size)
        }
    }

    /**
     * オンテームバナー クリック処理
     * ホーム画面のイベント処理は親のBindingListenerへ委譲
     * @param view 親View
     * @param content バナー情報
     */
    private fun onClick(view: View?, content: Banner) {
        // ホーム画面のクリック処理を委譲
        listener.onOnContentsClick(content)
    }

    companion object {
        /** デフォルトViewType: オンテームバナー */
        const val DEFAULT_BANNER_TYPE = 0
    }
}
