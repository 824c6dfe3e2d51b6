package app.ui

import app.adapter.VideoProgramPageAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Artist

/**
 * アーティスト検索結果アイテムコールバック
 */
class ArtistSearchItemCallback
/**
 * コンストラクタ
 */
    (
    /**
     * 親フラグメント
     */
    val fragment: VideoProgramPageFragment) : VideoProgramPageAdapter.ProgramDetailListener {
    /**
     * アイテムクリック
     *
     * @param item アイテム
     */
    public override fun onItemClicked(item: AdapterItem?) {
        if (item == null) {
            return
        }
        // Clicks on items without an "artist" entry are ignored.
        if (item.containsKey("artist")) {
            val detail = ArtistDetailFragment.newInstanceByArtist(item.get("artist") as Artist?)
            fragment.addFragment(detail, "r")
        }
    }

    /**
     * アイテムアクションクリック
     *
     * @param type 種別
     * @param item アイテム
     */
    override fun onItemAction(type: Int, item: AdapterItem?) {
        if (item == null) {
            return
        }
        val items = fragment.adapter?.items ?: return
        // Actions arriving after the view is gone are dropped.
        val binding = fragment.binding ?: return
        fragment.toggleArtistFavorite(binding.recyclerView, items, item, type)
    }
}
