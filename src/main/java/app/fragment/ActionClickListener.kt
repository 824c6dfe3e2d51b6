/*
 * Routes button taps to one screen-specific action chosen by the integer `kind` given at
 * construction, with the untyped `owner` as the object it acts on. Each `kind` from 0 to 9 casts
 * `owner` to one fragment type, so the pair has to match or the click throws ClassCastException.
 * Any other `kind` treats `owner` as a `HomeSectionHolder`. Both fields are set once in `init` and
 * never change, so one instance always performs the same action.
 */
package app.fragment

import android.view.View
import android.widget.TextView
import com.ixvano.android.dhits.R
import app.home.HomeSectionHolder
import app.hilt.DeletedMyHitsFragment
import app.ui.FooterMenuFragment
import app.ui.HomeNavigationFragment
import app.ui.LyricsFragment
import app.ui.MusicLyricsFragment
import app.ui.ProgramPageFragment
import app.ui.callbacks.ActivityEntryTarget
import app.ui.callbacks.LibrarySearchFragment
import app.ui.callbacks.ComponentHostOne
import app.ui.callbacks.LibraryFragment
import app.util.DisplayUtils
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.activity.LyricsActivity
import com.ixvano.android.dhits.activity.PlayerActivity

class ActionClickListener(owner: Any, kind: Int) : View.OnClickListener {
    val owner: Any
    val kind: Int
    override fun onClick(v: View?) {
        // The cast inside each branch happens on every click rather than at construction, so a
        // wrong `owner` only fails when the view is tapped.
        when (kind) {
            0 -> {
                val currentFragment = owner as BaseFragment
                // The back press is skipped when `DisplayUtils.allowClick()` returns false.
                if (DisplayUtils.allowClick()) {
                    currentFragment.activity?.onBackPressed()
                }
            }

            1 -> {
                val closeFragment = owner as MusicLyricsFragment
                val activity = closeFragment.activity
                if (activity is LyricsActivity) {
                    activity.slideFinishActivity()
                }
            }

            2 -> {
                val homeSearch = owner as HomeNavigationFragment
                if (homeSearch.activity != null) {
                    // Both steps run only when `DisplayUtils.checkInterval(1000)` returns true,
                    // and `goHome()` runs before `selectTab(1)`.
                    if (DisplayUtils.checkInterval(1000)) {
                        homeSearch.goHome()
                        homeSearch.selectTab(1)
                    }
                }
            }

            3 -> {
                val reloadMusic = owner as LyricsFragment
                val activity = reloadMusic.activity
                // If the activity is not a `PlayerActivity`, or it has no client, `loadLyrics`
                // receives null.
                val client = (activity as? PlayerActivity?)?.playerClient
                reloadMusic.loadLyrics(client?.currentMusic)
            }

            4 -> {
                val sheet = owner as BottomSheetBaseFragment
                sheet.dismissAllowingStateLoss()
            }

            5 -> {
                val programDetail = owner as ProgramPageFragment
                val descriptionView = programDetail.view?.findViewById<TextView>(R.id.text_description)
                // The text is expanded and the read-more label is hidden only when the description
                // view exists.
                if (descriptionView != null) {
                    descriptionView.maxLines = Int.MAX_VALUE
                    val readMoreView = programDetail.view?.findViewById<TextView>(R.id.text_readMore)
                    readMoreView?.visibility = View.GONE
                }
            }

            6 -> {
                val menu = owner as FooterMenuFragment
                val ac = menu.activity
                if (ac is BaseActivity) {
                    ac.hideSlideInMenu()
                }
            }

            7 -> {
                val error = owner as DeletedMyHitsFragment
                error.requireActivity().onBackPressed()
            }

            8 -> {
                val noLogin = owner as ComponentHostOne
                if (noLogin.activity != null) {
                    val entry = ActivityEntryTarget()
                    // The entry fragment is given `noLogin` as its target with request code 40
                    // before it is added, so a result can be routed back to this host.
                    entry.setTargetFragment(noLogin, 40)
                    noLogin.addFragment(entry, ActivityEntryTarget.TAG)
                }
            }

            9 -> {
                val search = owner as LibraryFragment
                if (search.activity != null) {
                    search.addFragment(LibrarySearchFragment(), LibrarySearchFragment.TAG)
                }
            }

            else -> {
                // The fallback also catches negative kinds and any value above 9.
                val viewHolder = owner as HomeSectionHolder
                val listener = viewHolder.listener
                listener?.onSectionClick(viewHolder.sectionId)
            }
        }
    }

    /**
     * コンストラクタ。
     * @param owner Fragment/ViewHolder
     * @param kind 処理
     */
    init {
        // The constructor parameters are copied into the read-only properties.
        this.owner = owner
        this.kind = kind
    }
}
