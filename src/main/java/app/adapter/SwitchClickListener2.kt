/*
 * Handles clicks for several screens from one listener. The constructor's kind selects a branch,
 * and the target is cast to the type that branch needs, so a wrong pairing throws
 * ClassCastException on click. Kinds 0 and 7 have no branch of their own; they and every value
 * outside 1 to 8 reach the final branch, which expects a FragmentArgHolderTwo. Branches toggle a
 * check box, confirm saving an album to My Hits, dismiss or finish screens, expand a video title,
 * or add a list fragment.
 */
package app.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.fragment.BaseFragment
import app.hilt.AdapterListFragment
import app.ui.AlbumDetailFragment
import app.ui.LyricsFragment
import app.ui.VideoProgramPageFragment
import app.ui.WebPopupFragment
import app.ui.WebViewFragment
import app.ui.adapter.DownloadedOnlyHeaderViewHolder
import app.ui.callbacks.FragmentArgHolderTwo
import app.ui.callbacks.MyHitsFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Album
import com.ixvano.android.dhits.data.outline.Music
import app.util.DisplayUtils
import app.util.DialogFactory

class SwitchClickListener2(val _target: Any, val _kind: Int) : View.OnClickListener {
  override fun onClick(target: View) {
    when (_kind) {
      1 -> run {
        val holder: DownloadedOnlyHeaderViewHolder = _target as DownloadedOnlyHeaderViewHolder
        val checkBox: CompoundButton = holder.checkBox
        // Flipping always changes the state, so any OnCheckedChangeListener attached to the box is
        // called.
        checkBox.isChecked = !checkBox.isChecked
      }

      2 -> run {
        val fragment: AlbumDetailFragment = _target as AlbumDetailFragment
        val album: Album? = fragment.album
        val title: String? = album?.albumTitle
        if (DisplayUtils.allowClick()) {
          val context: Context? = fragment.context
          if (context != null) {
            // Counting works as on the program page: e.g. eight tracks with two already in My Hits
            // give 6, and the dialog goes to the fragment with request code 204.
            val items: ArrayList<AdapterItem>? = fragment.items
            // number of tracks in the album that are not yet in My Hits
            var count = 0
            if (items != null) {
              for (item: AdapterItem in items) {
                val music: Music? = item["music"] as Music?
                if (music != null && !music.isMyHits) {
                  count++
                }
              }
            }
            fragment.showDialog(DialogFactory.createMessageDialogFromStrings(context.getString(R.string.dialog_title_confirm),
              context.getString(R.string.dialog_message_confirm_my_hits_album_all,
                title,
                count),
              arrayOf(context.getString(R.string.button_save_myhits),
                context.getString(R.string.button_cancel)),
              null),
              204,
              fragment)
          }
        }
      }

      3 -> run {
        val fragment: BottomSheetDialogFragment = _target as LyricsFragment
        // dismissAllowingStateLoss lets the sheet close even after the host's state has been
        // saved.
        fragment.dismissAllowingStateLoss()
      }

      4 -> run {
        val fragment: VideoProgramPageFragment = _target as VideoProgramPageFragment
        // binding must be non-null, so this branch may run only while the fragment's view exists.
        // The title then shows every line, and the subtitle is removed from layout.
        val binding = fragment.binding!!
        binding.textTitle.maxLines = Int.MAX_VALUE
        val currentBinding = fragment.binding!!
        currentBinding.textSubtitle.visibility = View.GONE
      }

      5 -> run {
        val fragment: Fragment = _target as WebViewFragment
        val activity: FragmentActivity? = fragment.activity
        // Only a BaseActivity slides out; any other host, or none, is left open.
        if (activity is BaseActivity) {
          activity
        } else {
          null
        }?.slideFinishActivity()
      }

      6 -> run {
        val fragment: Fragment = _target as WebPopupFragment
        val activity: Activity? = fragment.activity
        if (activity != null) {
          activity.finish()
        }
      }

      8 -> run {
        val fragment: BaseFragment = _target as MyHitsFragment
        fragment.addFragmentToActivity(AdapterListFragment(), AdapterListFragment.TAG)
      }

      else -> run {
        val fragment: FragmentArgHolderTwo = _target as FragmentArgHolderTwo
        val inputMethodManager: InputMethodManager? = fragment.inputMethodManager
        if (inputMethodManager != null) {
          // The keyboard is hidden with the clicked view's window token before closeWithResult
          // runs; with no input manager, the close still happens.
          inputMethodManager.hideSoftInputFromWindow(target.windowToken, 0)
        }
        fragment.closeWithResult()
      }
    }
  }
}
