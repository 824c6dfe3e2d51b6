/*
 * Routes a click to one of nine behaviours picked by the integer action given at construction:
 * eight numbered actions and a fallback for any other value. Target and payload are untyped and
 * are cast inside each branch to the adapter, fragment, view or data object that branch needs. The
 * creator must therefore pair each action with matching objects. The branches share no state with
 * each other; each reads or changes state held on its target or payload, such as check flags, the
 * lyrics text size with its saved preference and buttons, or a program's download status.
 */
package app.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.fragment.BaseFragment
import app.ui.AlbumDetailFragment
import app.ui.LyricsFragment
import app.ui.MusicLyricsFragment
import app.ui.MusicDetailFragment
import app.ui.ProgramPageFragment
import app.ui.adapter.SelectAllHeaderViewHolder
import app.ui.callbacks.MusicHistoryFragment
import app.util.AppPreferences
import app.util.DialogFactory
import app.util.DisplayUtils
import analytics.AnalyticsLogger
import analytics.ArgKey
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Banner
import com.ixvano.android.dhits.data.outline.MusicHistoryMyHits
import com.ixvano.android.dhits.data.outline.Program
import com.ixvano.android.dhits.service.DownloadService

/**
 * アクションアイテムクリックリスナー
 * - バナーのクリックイベントはこのクラスで解決
 */
//region CLASS ActionClickListener4
class ActionClickListener4(val action: Int, val target: Any?, val payload: Any?) : View.OnClickListener {
    /**
     * The casts in each branch are unchecked until the click arrives, so a mismatched target or
     * payload throws ClassCastException at click time, not when the listener is built.
     */
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                //region ACTION_ALL_CHECK
                val adapter = target as CloudItemAdapter
                val header = payload as SelectAllHeaderViewHolder
                // The header checkbox state is read as it stands when the click is handled, and
                // that value is applied to every item through setAllChecked.
                adapter.setAllChecked(header.checkBox.isChecked)
                //endregion ACTION_ALL_CHECK
            }
            1 -> {
                //region ACTION_PLAYLIST_CHECK
                val holder = target as PlaylistEditAdapter.PlaylistEditViewHolder
                val playlistEditAdapter = payload as PlaylistEditAdapter
                // When DisplayUtils.allowClick() returns false, the click is dropped and no item
                // is removed.
                if (DisplayUtils.allowClick()) {
                    val itemCount = 0
                    // The header rows are removed to get the listener's index; for example,
                    // adapterPosition 3 with one header gives 2. itemCount is zero, so it does not
                    // change the result.
                    val position = holder.adapterPosition - playlistEditAdapter.headerCount() - itemCount
                    playlistEditAdapter.listener.onItemRemoved(position)
                }
                //endregion ACTION_PLAYLIST_CHECK
            }
            2 -> {
                //region ACTION_BANNER
                val adapter: CallbackItemAdapter = target as HomeSectionItemAdapter
                val banner = payload as Banner
                // The listener is nullable, so with no listener attached the banner click does
                // nothing; the banner's URL type and link are passed on unchanged.
                adapter.listener?.onBannerClick(banner.urlType, banner.linkUrl)
                //endregion ACTION_BANNER
            }
            3 -> {
                //region ACTION_KEYWORD
                val adapter = target as ContentAdapter
                val item = payload as AdapterItem
                adapter.listener.onItemTypeClick(1, item)
                //endregion ACTION_KEYWORD
            }
            4 -> {
                //region ACTION_ALBUM_SHARE
                val fragment = target as AlbumDetailFragment
                val view = payload as View
                // Sharing goes ahead only when shareSns equals 1; a null album also fails this
                // test and gets the error dialog instead.
                val enable = (fragment.album?.shareSns == 1)
                if (enable) {
                    fragment.album?.let { album ->
                        fragment.shareContent(4, album.albumId, false)
                    }
                } else {
                    fragment.showDialog(DialogFactory.createMessageDialogFromStrings(null, view.resources.getString(R.string.dialog_message_album_share_error), arrayOf(view.resources.getString(R.string.button_ok)), null), 0, fragment)
                }
                //endregion ACTION_ALBUM_SHARE
            }
            5 -> {
                //region ACTION_LYRIC_DECREASE_TEXT_SIZE
                val view = target as ImageView
                val fragment = payload as MusicLyricsFragment
                val context = view.context
                if (context != null) {
                    val size = fragment.textSize
                    // The text size has a floor of 10. From 11 the size drops to 10 and the down
                    // button is disabled. At 10 or below nothing changes except that the down
                    // button is disabled.
                    if (size > 10) {
                        fragment.textSize = size - 1
                        fragment.lyricsView?.let { lyricsView ->
                            lyricsView.setMinTextSize(1, fragment.textSize.toFloat())
                        }
                        fragment.lyricsView?.let { lyricsView ->
                            lyricsView.invalidate()
                        }
                        // The size is saved under the same key that the increase branch writes, so
                        // both lyrics screens read and write one stored size.
                        AppPreferences.put(context, fragment.textSize, "lyrics_text_size")
                        // The view's text size is also set, after the stored value is converted
                        // with pxToSp.
                        fragment.lyricsView?.setTextSize(DisplayUtils.pxToSp(context, fragment.textSize).toFloat())
                        // Any decrease leaves room to grow again, so the up button is re-enabled.
                        fragment.sizeUpButton?.isEnabled = true
                        if (fragment.textSize == 10) {
                            fragment.sizeDownButton?.isEnabled = false
                        }
                    } else {
                        fragment.sizeDownButton?.isEnabled = false
                    }
                }
                //endregion ACTION_LYRIC_DECREASE_TEXT_SIZE
            }
            6 -> {
                //region ACTION_INCREASE_TEXT_SIZE
                val context = target as Context?
                val fragment = payload as LyricsFragment
                // A null context skips the whole branch, so the size, the preference and the
                // buttons stay as they were.
                if (context != null) {
                    val size = fragment.textSize
                    // The text size has a ceiling of 20. From 19 the size becomes 20 and the up
                    // button is disabled. At 20 or above only the up button is disabled.
                    if (size < 20) {
                        fragment.textSize = size + 1
                        fragment.setTextSize(fragment.textSize)
                        AppPreferences.put(context, fragment.textSize, "lyrics_text_size")
                        fragment.sizeDownButton?.isEnabled = true
                        if (fragment.textSize == 20) {
                            fragment.sizeUpButton?.isEnabled = false
                        }
                    } else {
                        fragment.sizeUpButton?.isEnabled = false
                    }
                }
                //endregion ACTION_INCREASE_TEXT_SIZE
            }
            7 -> {
                //region ACTION_PROGRAM_DOWNLOAD
                val fragment = target as ProgramPageFragment
                val program = payload as Program
                if (DisplayUtils.allowClick()) {
                    // Only statuses 0, 1, 2 and 4 are handled; any other status makes the click do
                    // nothing.
                    when (fragment.downloadStatus) {
                        0 -> {
                            fragment.dhitsApplication?.let { application ->
                                val logger = application.repository
                                val playListName = fragment.program?.programTitle
                                // The analytics event needs both the program title and the screen
                                // title. If either is null no event is logged, but requestDownload
                                // still runs.
                                if (playListName != null) {
                                    fragment.screenTitle?.let { title ->
                                        AnalyticsLogger.logOptionalParamEvent(logger, 20, title, ArgKey.playlistName, playListName)
                                    }
                                }
                            }
                            fragment.requestDownload()
                        }
                        1, 2 -> {
                            val downloadHelper = fragment.downloadHelper
                            // The cancel request uses the id of the payload program, not of
                            // fragment.program.
                            val programId = program.programId
                            val context = downloadHelper.context
                            val bundle = Bundle(context.classLoader)
                            bundle.putLong("program_id", programId)
                            val intent = Intent(context, DownloadService::class.java)
                            intent.putExtras(bundle)
                            intent.action = "com.ixvano.android.dhits.player.intent.action.CANCEL_DOWNLOAD"
                            // Cancellation is handed to DownloadService as an intent carrying the
                            // program_id extra and the CANCEL_DOWNLOAD action.
                            context.startService(intent)
                        }
                        4 -> {
                            fragment.requestDownload()
                        }
                    }
                }
                //endregion ACTION_PROGRAM_DOWNLOAD
            }
            else -> {
                //region ACTION_HIT
                val fragment: BaseFragment = target as MusicHistoryFragment
                val musicHistory = payload as MusicHistoryMyHits
                // Any action outside 0 to 7 lands here and opens MusicDetailFragment for the
                // history entry, added under the tag k2.
                fragment.addFragmentToActivity(MusicDetailFragment.Factory.newInstance(musicHistory), "k2")
                //endregion ACTION_HIT
            }
        }
    }
} //endregion CLASS ActionClickListener4
