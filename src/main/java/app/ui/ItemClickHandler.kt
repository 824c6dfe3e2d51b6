/*
 * Routes card events from the artist video list to ArtistVideoProgramFragment. An action opens the
 * program's page fragment, a selection logs an event and starts playback through the item video
 * view model, and a favorite tap passes the row to toggleFavorite. Each handler returns early on a
 * null item.
 */
package app.ui

import app.adapter.CardListAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel

/**
 * アーティスト別ビデオリストのアイテムを操作した場合の処理
 *
 */
class ItemClickHandler(private val fragment: ArtistVideoProgramFragment) : CardListAdapter.CardAction
{

    /**
     * カードアクションで処理
     *
     * @param actionId アクションID
     * @param item     アダプタアイテム
     */
    override fun onCardAction(actionId: Int, item: AdapterItem?)
    {
        // A null item, or one without a "videoProgram" entry, is ignored.
        if (item == null) return
        // The nullable cast yields null when the "videoProgram" key is absent, so such items are
        // dropped without opening a page.
        val mi = item["videoProgram"] as VideoProgramInfo? ?: return
        val bundle = VideoProgramPageFragment.newInstance(mi, fragment.referer)
        fragment.addFragment(bundle, VideoProgramPageFragment.TAG)
    }

    /**
     * カードがクリックされた
     *
     * @param item ビデオ番組情報を含むアイテム
     */
    override fun onCardSelected(item: AdapterItem?)
    {
        if (item == null) return
        if (item.containsKey("videoProgram"))
        {
            val mi = item["videoProgram"] as VideoProgramInfo? ?: return
            val app = fragment.dhitsApplication
            if (app != null)
            {
                app.repository
                    .logMvPlaylistEvent(fragment.screenName, mi.programVideoTitle, mi.isFavorite)
            }
            val videoViewModel: ItemVideoViewModel = fragment.videoViewModel
            // Playback starts at index 0 with the program's video id. The log call above is
            // skipped when the fragment has no application object.
            videoViewModel.playWithWifiOnly(
                0,
                fragment.referer,
                mi.programVideoId
            )
        }
    }

    /**
     * お気に入りボタンのクリックで処理
     *
     * @param position リスト位置
     * @param item     アダプタアイテム
     */
    override fun onCardItemAction(position: Int, item: AdapterItem?)
    {
        if (item == null) return
        // The list view, the model's items and the row position are passed so that toggleFavorite
        // acts on that one row, with reload set to false.
        fragment.toggleFavorite(
            fragment.recyclerView, fragment.viewModel.items, item, position,
            reload = false,
            referer = fragment.referer
        )
    }
}
