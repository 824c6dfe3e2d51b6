/*
 * Routes clicks from several screens through one listener. The kind given at construction picks a
 * branch, and the target is cast to the type that branch needs, so a wrong pairing throws
 * ClassCastException on click. Branches toggle a check box or hand off to the target's listener,
 * player, fragment manager or activity. The final branch refreshes the search pager's cached list
 * from the visible page, then scrolls that list to the top.
 */
package app.adapter

import android.util.SparseArray
import android.view.View
import android.widget.CompoundButton
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.navigation.getBaseActivity
import app.ui.WebViewFragment
import app.ui.callbacks.ActivityEntryTarget
import app.ui.callbacks.CloudRightsMenuListener
import app.ui.callbacks.PlaylistDetailFragment
import app.ui.callback.SearchPagerFragment
import app.util.DisplayUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.data.Playlist
import com.ixvano.android.dhits.fragment.common.MiniPlayerTrialFragment
import player.TrialPlayerClient
import java.util.ArrayList

/**
 * Kinds 0 to 6 have their own branch; every other value, negatives included, reaches the search
 * pager branch.
 */
class ActionClickListener6(val _target: Any, val _kind: Int) : View.OnClickListener {
  override fun onClick(target: View) {
    when (_kind) {
      0 -> run {
        val adapter: LibraryMusicAdapter = _target as LibraryMusicAdapter
        // Sends action 3, the value that LibraryMusicAdapter's new-playlist header button also
        // sends.
        adapter.listener.onDelete(3)
      }

      1 -> run {
        val checkBox: CompoundButton = (_target as PlaylistAddAdapter.PlaylistAddViewHolder).checkBox
        // Flipping always changes the state, so any OnCheckedChangeListener on the box is called,
        // as if the box itself had been tapped.
        checkBox.isChecked = !checkBox.isChecked
      }

      2 -> run {
        val adapter: SearchAdapter = _target as SearchAdapter
        adapter.listener.onClearHistory()
      }

      3 -> run {
        val fragment: MiniPlayerTrialFragment = _target as MiniPlayerTrialFragment
        if (DisplayUtils.allowClick()) {
          val mTrialPlayer: TrialPlayerClient? = fragment.trialPlayer
          // The pause runs on the trial player's own scope. If there is no trial player, or
          // allowClick() refuses, the click does nothing.
          mTrialPlayer?.pause()
        }
      }

      4 -> run {
        val fragment: Fragment = _target as WebViewFragment
        val activity: ComponentActivity? = fragment.activity
        activity?.onBackPressed()
      }

      5 -> run {
        val fragment: Fragment = _target as ActivityEntryTarget
        fragment.parentFragmentManager.popBackStack()
      }

      6 -> run {
        val fragment: PlaylistDetailFragment = _target as PlaylistDetailFragment
        val arraylist: ArrayList<Int> = ArrayList()
        // Both ids go unchanged to showSlideInMenu; the title is null until the playlist detail is
        // loaded, and with no BaseActivity no menu opens.
        arraylist.add(301)
        arraylist.add(302)
        val activity: BaseActivity? = fragment.getBaseActivity()
        if (activity != null) {
          val playlist: Playlist? = fragment.viewModel.playlistDetailView.value
          activity.showSlideInMenu(playlist?.playlistTitle, arraylist, CloudRightsMenuListener(fragment))
        }
      }

      else -> run {
        val pagerFragment: SearchPagerFragment = _target as SearchPagerFragment
        val pager: ViewPager? = pagerFragment.pager
        if (pager != null) {
          val i = pager.currentItem
          val fragment: Fragment?
          val array: SparseArray<Fragment>? = pagerFragment.pages
          // SparseArray.get returns null for an index with no stored page, e.g. currentItem 2 when
          // only pages 0 and 1 exist; the cached list is then kept and scrolled.
          fragment = array?.get(i)
          // pick up the list of the page currently shown
          if (fragment != null && fragment.view != null) {
            val view: View? = fragment.view
            val listView: View? = view?.findViewById<View>(R.id.recycler_view)
            // A missing or differently typed recycler_view clears the cache to null, so nothing
            // scrolls below.
            pagerFragment.recyclerView = if (listView is EmptyRecyclerView) {
              listView
            }
            else {
              null
            }
          }
          val recyclerView: RecyclerView? = pagerFragment.recyclerView
          recyclerView?.smoothScrollToPosition(0)
        }
      }
    }
  }
}
