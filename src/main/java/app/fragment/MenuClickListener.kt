/*
 * Routes footer menu clicks for one music item to fragment actions. Ids 101, 102 and 107 each hide
 * the hosting activity's slide-in menu, handing it a new object built from the music and the
 * fragment. Id 103 shares the track id directly through the fragment with the fixed arguments 1
 * and false.
 */
package app.fragment

import android.view.View
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.data.outline.Music
import app.ui.FooterMenuFragment

class MenuClickListener(
    private val music: Music?,
    private val fragment: BaseFragment
) :
    FooterMenuFragment.OnMenuItemClickListener {
    override fun onItemClick(id: Int, view: View) {
        // Without music no id does anything, and ids outside 101, 102, 103 and 107 are ignored as
        // well.
        if (music == null) return
        when (id) {
            101 -> {
                // If the host is not a BaseActivity, or the fragment is detached so its activity
                // is null, the step does nothing.
                val activity = fragment.activity
                (if (activity is BaseActivity) activity else null)?.hideSlideInMenu(
                    DomainCookieStore(music, fragment)
                )
            }

            102 -> {
                val activity = fragment.activity
                (if (activity is BaseActivity) activity else null)?.hideSlideInMenu(
                    AuthSession(music, fragment)
                )
            }

            103 -> fragment.shareContent(
                1,
                music.trackId, false
            )

            107 -> {
                val activity = fragment.activity
                (if (activity is BaseActivity) activity else null)?.hideSlideInMenu(
                    MusicMenuAction(music, fragment)
                )
            }
        }
    }
}
