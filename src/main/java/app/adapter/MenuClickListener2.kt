/*
 * Dispatches clicks for several screens from one listener. The kind chosen at construction selects
 * a branch, and the target is cast to the type that branch expects, so a mismatched pair throws
 * ClassCastException when clicked. Branches close or scroll screens, open the save-to-My-Hits
 * confirmation, toggle and log a video favourite, save the My Hits edit, or start the playlist
 * editor. Kinds outside 0 to 6 all fall through to the My Hits branch.
 */
package app.adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.AddFavoriteCallback
import app.ui.AgreementFragment
import app.ui.MusicLyricsFragment
import app.ui.VideoProgramPageFragment
import app.ui.ProgramPageFragment
import app.ui.RemoveFavoriteCallback
import app.ui.callbacks.MyHitsFragment
import app.ui.callbacks.TabFragment
import app.util.DialogFactory
import app.util.DisplayUtils
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.PlaylistEditActivity
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program
import com.ixvano.android.dhits.ui.viewmodel.MyHitsEditViewModel
import app.fragment.BaseFragment

class MenuClickListener2(val _target: Any, val _kind: Int) : View.OnClickListener {
  override fun onClick(target: View) {
    when (_kind) {
      // Kind 0 went to a connectivity use case's button listener, which the project no longer
      // has; nothing passes it.
      0 -> return

      1 -> run {
        val fragment: Fragment = _target as AgreementFragment
        fragment.parentFragmentManager.popBackStack()
      }

      2 -> run {
        val fragment: MusicLyricsFragment = _target as MusicLyricsFragment
        val view: ScrollView? = fragment.lyricsView
        if (view != null) {
          view.smoothScrollTo(0, 0)
        }
      }

      3 -> run {
        val fragment: BaseFragment = _target as BaseFragment
        // The list scrolls smoothly to the top. Nothing happens without a list.
        val recyclerView: RecyclerView? = fragment.recyclerView ?: fragment.emptyRecyclerView
        recyclerView?.smoothScrollToPosition(0)
      }

      4 -> run {
        val fragment: ProgramPageFragment = _target as ProgramPageFragment
        val program: Program? = fragment.program
        val title: String? = program?.programTitle
        // The title is read before the click gate. allowClick decides whether the dialog opens at
        // all, and a detached fragment (null context) shows nothing.
        if (DisplayUtils.allowClick()) {
          val context: Context? = fragment.context
          if (context != null) {
            val items: ArrayList<AdapterItem>? = fragment.items
            // number of tracks in the program that are not yet in My Hits
            var count = 0
            if (items != null) {
              for (item: AdapterItem in items) {
                // For example, six items of which four hold Music, with one of those already in My
                // Hits, give count 3; items without music are skipped.
                val music: Music? = item["music"] as Music?
                if (music != null && !music.isMyHits) {
                  count++
                }
              }
            }
            // The dialog goes to the fragment with request code 204, and the title and count fill
            // the message's format arguments.
            fragment.showDialog(DialogFactory.createMessageDialogFromStrings(context.getString(R.string.dialog_title_confirm),
              context.getString(R.string.dialog_message_confirm_my_hits_zero_all,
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

      5 -> run {
        val fragment: VideoProgramPageFragment = _target as VideoProgramPageFragment
        val videoInfo: VideoProgramInfo? = fragment.programViewModel.currentVideo
        if (videoInfo == null) {
          fragment.showErrorDialog(12, null)
        }
        else {
          // Adds or removes the favourite (AddFavoriteCallback / RemoveFavoriteCallback).
          fragment.toggleFavorite()
        }
        // currentVideo is read again after the toggle branch, so the event is logged only when a
        // video is present at that point, with isFavorite as it stands then.
        val currentInfo: VideoProgramInfo? = fragment.programViewModel.currentVideo
        if (currentInfo != null) {
          val application: DhitsApplication? = fragment.dhitsApplication
          if (application != null) {
            application.repository.logMvPlaylistEvent("\u30df\u30e5\u30fc\u30b8\u30c3\u30af\u30d3\u30c7\u30aa\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u8a73\u7d30",
              currentInfo.programVideoTitle,
              currentInfo.isFavorite)
          }
        }
      }

      6 -> run {
        val fragment: TabFragment = _target as TabFragment
        fragment.showProgress()
        // Progress is shown before the update starts; the cast assumes the fragment's lazy view
        // model is a MyHitsEditViewModel.
        val value: MyHitsEditViewModel = fragment.viewModelLazy.value as MyHitsEditViewModel
        value.updatePlaylist()
      }

      else -> run {
        val fragment: MyHitsFragment = _target as MyHitsFragment
        val context: Context? = fragment.context
        if (context != null) {
          val application: DhitsApplication? = fragment.dhitsApplication
          // The original sent an edit event here; AnalyticsLogger has no such call
          // (sendPlaylistEditEvent), so only the editor starts.
          val myHits: Intent = Intent(context, PlaylistEditActivity::class.java)
          // The editor starts for result with request code 10; nothing starts while the fragment
          // has no context.
          fragment.startActivityForResult(myHits, 10)
          // Below API 34 the slide animation is set here; on API 34 and later this branch sets no
          // transition.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val requireActivity: FragmentActivity = fragment.requireActivity()
            requireActivity.overridePendingTransition(R.anim.slide_open_enter, R.anim.slide_close_enter)
          }
        }
      }
    }
  }
}
