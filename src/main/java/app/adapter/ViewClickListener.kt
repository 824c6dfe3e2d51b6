/*
 * Handles several unrelated clicks through one listener, chosen by type code. These cover
 * select-all toggling, edit-row checking, opening a content item, enlarging lyrics text, opening a
 * trial web page, playing a program and opening a history playlist. Each branch casts the stored
 * pair to the classes it needs, so callers must pass the objects that match the code.
 */
package app.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import app.home.HistoryPlaylistHolder
import app.library.adapter.MyHitsEditHolder
import app.ui.MusicLyricsFragment
import app.ui.PlayerFragment
import app.ui.ProgramPageFragment
import app.ui.adapter.SelectAllHeaderViewHolder
import app.util.AppPreferences
import app.util.DisplayUtils
import app.util.DomainUrls
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

class ViewClickListener(type: Int, item: Any?, view: Any?) :
    View.OnClickListener {
    private val type: Int
    /**
     * holder stores the constructor's item, whatever its class; in type 1 it is the adapter, and
     * view is the row holder.
     */
    private val holder: Any?
    private val view: Any?

    init {
        this.type = type
        holder = item
        this.view = view
    }

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val holder = this.holder as SelectAllHeaderViewHolder
                val adapter = view as CloudItemAdapter
                // The box is flipped by hand, and then its new state is handed to setAllChecked.
                val checked = !holder.checkBox.isChecked()
                holder.checkBox.setChecked(checked)
                adapter.setAllChecked(holder.checkBox.isChecked())
            }

            1 -> {
                val adapter = this.holder as MusicListAdapter
                val holder = view as MyHitsEditHolder
                // The position is read at click time; a holder that is no longer attached reports
                // RecyclerView.NO_POSITION (-1). The change is always reported as checked.
                val position = holder.getAdapterPosition()
                adapter.listener.onCheckedChange(position, true)
            }

            2 -> {
                val adapter = this.holder as ContentAdapter
                // Always reports index 0, whatever row the item came from.
                val item = view as AdapterItem?
                adapter.listener.onItemClick(0, item)
            }

            3 -> {
                val view = holder as ImageView
                val lyricsFragment = this.view as MusicLyricsFragment
                val context = view.getContext()
                if (context != null) {
                    var size: Int = lyricsFragment.textSize
                    // text size is limited to 20
                    if (size < 20) {
                        // For example, at size 19 a click sets 20, saves it, enables the size-down
                        // button and disables size-up; at 20 a click only disables size-up.
                        size += 1
                        lyricsFragment.textSize = size
                        run {
                            lyricsFragment.lyricsView?.setMinTextSize(1, size.toFloat())
                        }
                        lyricsFragment.lyricsView?.invalidate()
                        AppPreferences.putInt(
                            context,
                            lyricsFragment.textSize,
                            "lyrics_text_size"
                        )
                        lyricsFragment.lyricsView?.setTextSize(
                            DisplayUtils.pxToSp(context, lyricsFragment.textSize).toFloat()
                        )
                        lyricsFragment.sizeDownButton?.setEnabled(true)
                        if (lyricsFragment.textSize == 20) {
                            lyricsFragment.sizeUpButton?.setEnabled(false)
                        }
                    } else {
                        lyricsFragment.sizeUpButton?.setEnabled(false)
                    }
                }
            }

            4 -> {
                val view = this.holder as Button
                val playerFragment = this.view as PlayerFragment
                val context = view.context
                if (context != null) {
                    // Nothing opens when the button has no context.
                    playerFragment.openPopupWeb(DomainUrls.buildWebUrl(context, "url_trial_program"), false)
                }
            }

            6 -> {
                val adapter = holder as ProgramPageFragment
                val program = view as Program

                val programId = program.programId
                // programId is set on the fragment before playProgram runs, and playProgram
                // receives the same id with position 0.
                adapter.programId = programId
                adapter.playProgram(0, adapter.referer, programId)

                val application = adapter.getDhitsApplication()
                // The view event is logged only when the fragment has an application.
                if (application != null) {
                    application.repository.logSongViewEvent(
                        adapter.screenTitle,
                        program.programTitle
                    )
                }
            }

            else -> {
                // Type 5 has no branch, so it lands here along with any other code; holder must
                // then be a HistoryPlaylistHolder.
                val viewHolder = holder as HistoryPlaylistHolder
                val listener = viewHolder.listener
                listener?.onPlaylistSelected()
            }
        }
    }
}
