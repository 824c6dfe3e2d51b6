/*
 * Shows an artist's video programs page by page on top of VideoProgramListFragment's hooks.
 * newInstance puts the artist id and referer into the arguments. loadPage copies the id into the
 * view model once, then asks it to load, and hasMore comes from that view model. observeList ties
 * the view model's item list and its two error streams to handlers bound to the view lifecycle.
 * observeVideoPlayback sends each output of the player view model to this page's own handlers.
 */
package app.ui

import android.os.Bundle
import androidx.fragment.app.viewModels
import app.coroutines.LiveDataHelper
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.ui.viewmodel.ArtistVideoProgramViewModel
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel

/**
 * アーティストの動画プログラム一覧表示用のFragment (artist_programs_video, page by page).
 */
class ArtistVideoProgramFragment : VideoProgramListFragment() {

    companion object {
        /**
         * ログ表示用TAG文字列。
         */
        val TAG: String = ArtistVideoProgramFragment::class.java.simpleName

        /**
         * The video programs of an artist; referer goes with the requests and the playback.
         */
        fun newInstance(artistId: Long, referer: String?): ArtistVideoProgramFragment =
            ArtistVideoProgramFragment().apply {
                // The "artist_id" key written here is the same key loadPage reads back into the
                // view model.
                arguments = Bundle().apply {
                    putLong("artist_id", artistId)
                    putString("referer", referer)
                }
            }
    }

    override val screenName: String = "アーティスト詳細_もっと見る_MVプレイリスト"

    override val toolbarTitle: String?
        get() = videoProgramLabel

    /**
     * Lazy because resources can only be read once the fragment is attached to a context, not
     * while the fragment is being constructed.
     */
    private val videoProgramLabel: String by lazy { resources.getString(R.string.video_program) }

    val viewModel: ArtistVideoProgramViewModel by viewModels()

    /** The player's view model, as the card handlers name it. */
    val videoViewModel: ItemVideoViewModel
        get() = itemVideoViewModel

    /**
     * 遷移元
     */
    val referer: String?
        get() = sourceName

    /**
     * Paging stops when the view model reports that no more pages are left.
     */
    override val hasMore: Boolean
        get() = viewModel.hasMore

    override fun loadPage(reload: Boolean) {
        // Bundle.getLong gives 0 when "artist_id" is absent. The id must be set before the
        // request.
        if (viewModel.artistId == null) {
            // The value is null only when arguments itself is null; in that case artistId stays
            // null and the next loadPage tries the copy again.
            viewModel.artistId = arguments?.getLong("artist_id")
        }
        // The reload flag is passed straight through; whether it restarts from the first page is
        // decided by the view model.
        viewModel.loadPrograms(reload)
    }

    override fun observeList() {
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // a recreated view does not add duplicates.
        viewModel.itemsView.observe(viewLifecycleOwner, VideoListUpdateAction(this, viewModel))
        viewModel.connectionErrorView.observe(viewLifecycleOwner, ArtistVideoProgramResultHandler(this, viewModel))
        viewModel.resultErrorView.observe(viewLifecycleOwner, ItemChangeCallback(this))
    }

    /**
     * The player's answers, through this page's own handlers.
     */
    override fun observeVideoPlayback(videoModel: ItemVideoViewModel) {
        // Each player output gets a handler built with this fragment, so the results act on this
        // page's views and state.
        LiveDataHelper.observeOnce(videoModel.videoPlayingTask, viewLifecycleOwner, VideoPlayingTaskCallback(this))
        LiveDataHelper.observeOnce(videoModel.resumeResult, viewLifecycleOwner, ResumeDialogInvoker(this, videoModel))
        LiveDataHelper.observeOnce(videoModel.wifiPrompt, viewLifecycleOwner, WifiPlaybackPrompt(this))
        LiveDataHelper.observeOnce(videoModel.errorCode, viewLifecycleOwner, ErrorCodeReporter(this))
        LiveDataHelper.observeOnce(videoModel.loadingState, viewLifecycleOwner, ErrorCodeReporter(this))
        LiveDataHelper.observeOnce(videoModel.completion, viewLifecycleOwner, IndexSelectionCallback(this))
    }
}
