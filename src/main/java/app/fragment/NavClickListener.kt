/*
 * Handles taps on `BaseFragment` screens by branching on a `kind` fixed at construction. Kinds 0,
 * 2 and 6 use the fragment as a plain `BaseFragment`. Kinds 1, 3, 4, 5 and 7 cast it to one
 * specific fragment type, and any other value casts it to `PlaylistAddFragment`, so a mismatched
 * pair throws ClassCastException on click. Several branches log analytics through the application
 * repository. That logging is skipped when the application, the screen name or the logged value is
 * null, while the main action still runs.
 */
package app.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import analytics.AnalyticsLogger
import analytics.ArgKey
import app.ui.ArtistDetailFragment
import app.ui.ArtistFavoriteCallback
import app.ui.ArtistFavoriteFlagCallback
import app.ui.HomeNavigationFragment
import app.ui.PlayerFragment
import app.ui.PrivacyPolicyFragment
import app.ui.callbacks.MyHitsFragment
import app.ui.callbacks.PlaylistAddFragment
import app.util.DisplayUtils
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.data.CampaignPopup
import com.ixvano.android.dhits.data.Music
import kotlinx.coroutines.launch

class NavClickListener(owner: BaseFragment, kind: Int) : View.OnClickListener {
    val owner: BaseFragment
    val kind: Int
    /**
     * Each tap evaluates the `when` again, so property lookups such as `owner.recyclerView`
     * reflect the fragment's current state.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Scroll whichever scrolling container the fragment has back to the top
                val recyclerView = owner.recyclerView
                // A `RecyclerView` takes precedence, then a `NestedScrollView`, then a plain
                // `ScrollView`. If none exists, the tap does nothing.
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0)
                } else {
                    val nestedScrollView = owner.nestedScrollView
                    if (nestedScrollView != null) {
                        nestedScrollView.smoothScrollTo(0, 0)
                    } else {
                        owner.scrollView?.smoothScrollTo(0, 0)
                    }
                }
            }
            1 -> {
                val artist = owner as ArtistDetailFragment
                val a = artist.artist
                if (a != null) {
                    // The current favorite flag selects remove or add, and each direction uses its
                    // own callback type. A null artist makes the tap a no-op.
                    if (a.isArtistFavorite) {
                        artist.removeFavoriteArtist(a, ArtistFavoriteCallback(a, artist))
                    } else {
                        artist.addFavoriteArtist(a, ArtistFavoriteFlagCallback(a, artist))
                    }
                }
            }
            2 -> {
                // A campaign popup screen: its popup comes in the arguments (campaign_popup).
                val popup = owner
                val application = popup.dhitsApplication
                if (application != null) {
                    val c = application.repository
                    @Suppress("DEPRECATION")
                    val url = (popup.arguments?.getSerializable("campaign_popup") as? CampaignPopup)?.linkUrl
                    // Event 42 is logged with the link URL only when the application, the popup's
                    // `linkUrl` and the screen name are all present.
                    if (url != null) {
                        val screenName = popup.screenName
                        if (screenName != null) {
                            AnalyticsLogger.logOptionalParamEvent(
                                c,
                                42,
                                screenName,
                                ArgKey.url,
                                url
                            )
                        }
                    }
                }
                // The activity finishes whether or not anything was logged.
                popup.activity?.finish()
            }
            3 -> {
                val homeSearch = owner as HomeNavigationFragment
                if (homeSearch.activity != null) {
                    // The search screen opens only when `DisplayUtils.checkInterval(1000)` returns
                    // true and the host activity is a `BaseActivity`.
                    if (DisplayUtils.checkInterval(1000)) {
                        (homeSearch.activity as? BaseActivity)?.toSearch()
                    }
                }
            }
            4 -> {
                val controller = owner as PlayerFragment
                if (DisplayUtils.allowClick()) {
                    val activity = controller.activity
                    if (activity != null) {
                        val playerClient = PlayerFragment.getPlayerController(activity)
                        if (playerClient != null) {
                            // Rewinding is launched on the client's coroutine scope without
                            // waiting, so the log below may run before the rewind completes.
                            playerClient.scope.launch {
                                playerClient.rewind()
                            }
                        }
                        val playingTask = PlayerFragment.getPlayingTask(activity)
                        if (playingTask != null) {
                            val music = playingTask.currentMusic
                            // The rewind event is logged only when the current music has an
                            // artist, because the artist's name is one of the logged values.
                            if (music != null && music.artist != null) {
                                val application = controller.dhitsApplication
                                if (application != null) {
                                    val c = application.repository
                                    c.logTwoParamEvent6(
                                        controller.screenName,
                                        music.title,
                                        music.artist.name
                                    )
                                }
                            }
                        }
                    }
                }
            }
            5 -> {
                val terms = owner as PrivacyPolicyFragment
                // The result is set before `finish()`, so the launching activity receives
                // `RESULT_OK`.
                terms.activity?.setResult(Activity.RESULT_OK)
                terms.activity?.finish()
            }
            6 -> {
                // A link screen: the address comes in its arguments (url).
                val holder = owner
                // The `url` argument is passed through as is, including when it is missing.
                BaseFragment.openUrl(holder, holder.arguments?.getString("url"))
            }
            7 -> {
                val hits = owner as MyHitsFragment
                // Focus is cleared and the keyboard is hidden before playback starts.
                hits.clearFocusAndHideKeyboard()
                if (hits.adapter != null) {
                    val startPlay = hits.player
                    // Passes the adapter's current list with `true`. Playback is requested even
                    // when the list is empty.
                    startPlay.playMyHitsMusic(
                        hits.adapter?.getMusics(),
                        true
                    )
                    val currentAdapter = hits.adapter
                    // Event 27 is logged only when there was at least one track to play.
                    if (currentAdapter != null && currentAdapter.getMusics().isNotEmpty()) {
                        val application = hits.dhitsApplication
                        if (application != null) {
                            val c = application.repository
                            val screenName = hits.screenTitle
                            if (screenName != null) {
                                AnalyticsLogger.logOptionalParamEvent(
                                    c,
                                    27,
                                    screenName,
                                    ArgKey.playbackType,
                                    "シャッフル再生"
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                val adapter = owner as PlaylistAddFragment
                // `targetFragment` can be null. In that case the result intent is built but never
                // delivered.
                val result = adapter.targetFragment
                val intent = Intent()
                intent.putExtra("title", adapter.viewModel.lastWord)
                intent.putExtra("body", adapter.viewModel.lastQuery)
                intent.putExtra("music_list", adapter.viewModel.selectedMusics)
                // The new tracks come from `listAdapter`, and the extra is null when there is no
                // adapter.
                intent.putParcelableArrayListExtra(
                    "new_music_list",
                    if (adapter.listAdapter != null) adapter.listAdapter!!.musicList as ArrayList<Music> else null
                )
                if (result != null) {
                    // The result goes straight to the target fragment's `onActivityResult` with
                    // `targetRequestCode`, rather than through an activity result.
                    result.onActivityResult(adapter.targetRequestCode, Activity.RESULT_OK, intent)
                }
                // The screen is popped from the back stack whether or not a target received the
                // result.
                adapter.parentFragmentManager.popBackStack()
            }
        }
    }

    /**
     * コンストラクタ。
     * @param owner Fragment
     * @param kind 処理
     */
    init {
        // Both values are copied from the constructor parameters and stay fixed for the life of
        // the listener.
        this.owner = owner
        this.kind = kind
    }
}
