/*
 * Handles clicks for several screens with one listener, choosing the action by the integer type
 * given at construction and casting the stored owner and target to the classes that action needs.
 * Type 2 opens the player screen from the mini player, type 3 adds a track to My Hits and logs it,
 * and every other type above 1 opens a program page from the music history. If either cast fails,
 * the click does nothing.
 */
package app.adapter

import android.content.Intent
import android.os.Build
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.ui.MusicDetailFragment
import app.ui.ProgramPageFragment
import app.ui.callbacks.MusicHistoryFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.PlayerActivity
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.MusicHistoryProgram
import com.ixvano.android.dhits.fragment.common.MiniPlayerFragment

/**
 * Represents a common OnClickListener for various actions with parameters.
 */
class ActionClickListener(type : Int, owner : Any, target: Any) :
    View.OnClickListener {

    /**
     * Held as Any; each branch casts it with as?, so an owner of the wrong class silently skips
     * the action.
     */
    private val ownerFragment: Any = owner
    /**
     * Despite its name, this holds a FragmentActivity for type 2, a Music for type 3 and a
     * MusicHistoryProgram for the remaining types.
     */
    private val adapter: Any = target
    private val type: Int = type

    override fun onClick(view: View) {
        // Types 0 (a playlist sheet's row) and 1 (a music list's action) belonged to adapters the
        // project no longer has; nothing passes them.
        if (type == 0 || type == 1) {
            return
        } else if (type == 2){
            (ownerFragment as? MiniPlayerFragment)?.let { owner ->
                (adapter as? FragmentActivity)?.let { parentActivity ->
                    if ((owner.musicPlayer?.isRunning() == true)) {
                        val intent = Intent(owner.context, PlayerActivity::class.java)
                        parentActivity.startActivityForResult(intent, 100)
                        // The slide transition is applied only below API 34; on newer versions the
                        // default transition is kept.
                        if (Build.VERSION.SDK_INT < 34) {
                            parentActivity.overridePendingTransition(R.anim.slide_open_enter, R.anim.slide_close_enter)
                        }
                    }
                }
            }
        } else if (type == 3){
            (ownerFragment as? MusicDetailFragment)?.let { owner ->
                (adapter as? Music)?.let { music ->
                    owner.addToMyHits(music, music.artistName)
                    owner.getDhitsApplication()?.let { application ->
                        application.repository.logTwoParamEvent26(owner.screenName,
                            music.musicTitle,
                            music.artistName)
                    }
                }
            }
        } else {
            (ownerFragment as? MusicHistoryFragment)?.let { owner ->
                (adapter as? MusicHistoryProgram)?.let { item ->
                    owner.addFragmentToActivity(
                        ProgramPageFragment.Factory.newInstanceFromProgram(
                            item, owner.getString(R.string.referer_mypage_music_histories)
                        ), "n3")
                }
            }
        }
    }
}
