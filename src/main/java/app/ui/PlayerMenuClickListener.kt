/*
 * Handles the player's common buttons. Mode 0 opens a slide-in action menu for the current track.
 * Any other mode asks for confirmation before adding the current track to My Hits. Both branches
 * read the playing task from the activity and do nothing if the fragment has no activity. The
 * menu's codes depend on which ids are known: track, artist, and for program playback, program.
 */
package app.ui

import android.os.Bundle
import android.view.View
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.BaseActivity
import app.util.DialogFactory

/**
 * プレイヤー画面の共通ボタン（メニュー/マイヒッツへの登録）のクリックリスナー実装
 * @param mode メニュー表示の場合は0。それ以外は0以外。
 */
class PlayerMenuClickListener(
    private val fragment: PlayerFragment,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                run {
                    // return@run leaves only this block, so the click ends quietly.
                    val activity = fragment.activity ?: return@run
                    val task = PlayerFragment.getPlayingTask(activity)
                    val music = task?.currentMusic
                    val title = music?.title ?: ""
                    // Codes are added in a fixed order: 104, 102, then 105 and 103 for program
                    // playback, and 106 last. Example: a program with track id 5, no artist id and
                    // program id 7 gives [104, 105, 103, 106].
                    val codes = arrayListOf<Int>()
                    val trackId: Long
                    val artistId: Long
                    if (music != null) {
                        // A non-positive id counts as absent and is passed on as 0.
                        if (music.trackId > 0) {
                            trackId = music.trackId
                            codes.add(104)
                        } else {
                            trackId = 0
                        }
                        if (music.artist.rcArtistId > 0) {
                            artistId = music.artist.rcArtistId
                            codes.add(102)
                        } else {
                            artistId = 0
                        }
                    } else {
                        trackId = 0
                        artistId = 0
                    }
                    val programId: Long
                    // 番組再生
                    val programType =
                        task != null && task.isProgram || (task != null && task.isMyHitsProgram)
                    if (programType) {
                        val info = task.programInfo
                        programId = info?.id ?: 0
                        // Program id 99999999 does not add 105, though it is still passed to
                        // ActionMenuListener as programId.
                        if (programId > 0 && programId != 99999999L) {
                            codes.add(105)
                        }
                        // In program playback a track id yields both 104 and 103.
                        if (trackId > 0) {
                            codes.add(103)
                        }
                    } else {
                        programId = 0
                    }
                    // 106 is added in every case, so the menu never has an empty code list.
                    codes.add(106)
                    // If the activity is not a BaseActivity, no menu is shown.
                    val baseActivity = activity as? BaseActivity
                    if (baseActivity != null) {
                        baseActivity.showSlideInMenu(
                            title,
                            codes,
                            ActionMenuListener(
                                trackId,
                                fragment,
                                artistId,
                                programId,
                                activity
                            )
                        )
                    }
                }
            }
            else -> {
                run {
                    val activity = fragment.activity ?: return@run
                    val task = PlayerFragment.getPlayingTask(activity)
                    // Without a playing task or current music, nothing is shown.
                    val music = task?.currentMusic ?: return@run
                    // If isMyHitsDisplay is already set, the click shows no dialog.
                    if (!music.isMyHitsDisplay) {
                        // add to My Hits
                        val context = fragment.context
                        if (context != null) {
                            val title = context.getString(R.string.dialog_title_confirm)
                            val message = context.getString(
                                R.string.dialog_message_confirm_my_hits_zero,
                                music.title
                            )
                            val labels = arrayOf(
                                context.getString(R.string.button_save_myhits),
                                context.getString(R.string.button_cancel)
                            )
                            // The music travels in the dialog's bundle under "music", and the
                            // dialog is shown with request code 201.
                            val dialog =
                                DialogFactory.createMessageDialogFromStrings(
                                    title, message, labels,
                                    Bundle().apply { putParcelable("music", music) })
                            fragment.showDialog(dialog, 201, fragment)
                        }
                    }
                }
            }
        }
    }
}
