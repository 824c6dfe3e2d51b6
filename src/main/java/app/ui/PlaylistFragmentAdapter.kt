/*
 * Shows the playing task's tracks as a bottom-sheet list and lets the user jump to one of them or
 * save the whole list to My Hits. The item list and current index are read once in onCreateView
 * and handed to QueueAdapter, which draws the rows and marks the current one. A row tap goes
 * through listener to the player client's moveTo and then closes the sheet. The save button hands
 * the same item list to the PlayerFragment tagged "z2". The saved-state icon on saveButton is set
 * both by QueueAdapter's bind and by onPreservedListEmpty.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.BottomSheetBaseFragment
import app.fragment.CustomDialogFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.PlayerActivity
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import player.PlayerClient

/**
 * The player's queue sheet: the tracks of the playing task in play order. A tap moves playback to
 * the track; the My Hits button saves every track of the list (MyHitsPreserveListener reports the
 * result).
 */
class PlaylistFragmentAdapter : BottomSheetBaseFragment() {

    /** Row taps. */
    interface SelectListener {
        fun onSelect(position: Int)
        /**
         * Defaults to onSelect, so an implementation only needs to override onSelect.
         */
        fun onItemSelected(position: Int) = onSelect(position)
    }

    override val layoutId: Int
        get() = R.layout.fragment_playlist_sheet

    override val dialogTag: String
        get() = "再生リスト"

    var recyclerView: RecyclerView? = null
    var adapter: QueueAdapter? = null

    /** Where saved tracks are reported so the playing task marks them as My Hits. */
    var mCallback: PlayerClient? = null

    /**
     * This default can be replaced from outside; a null listener makes row taps do nothing.
     */
    var listener: SelectListener? = object : SelectListener {
        override fun onSelect(position: Int) {
            // adapterPosition is NO_POSITION (-1) when the holder no longer has a position, so
            // such taps are dropped without moving playback or closing the sheet.
            if (position == RecyclerView.NO_POSITION) return
            (activity as? PlayerActivity)?.playerClient?.moveTo(position)
            dismiss()
        }
    }

    private var saveButton: ImageButton? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        val activity = activity as? PlayerActivity
        mCallback = activity?.playerClient
        val task = activity?.playingTask
        // Captured once here and shared with the save button's click handler, so later changes to
        // the task are not reflected until the view is created again.
        val items = task?.currentOutlineMusicAdapterItemList ?: emptyList()
        root.findViewById<TextView>(R.id.text_queue_title)?.text = task?.title ?: getString(R.string.player_queue)
        // With no task the index is -1, which matches no row, so nothing is highlighted.
        val queueAdapter = QueueAdapter(items, task?.currentIndex ?: -1)
        adapter = queueAdapter
        recyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = queueAdapter
        }
        root.findViewById<View>(R.id.button_close)?.setOnClickListener { dismiss() }
        saveButton = root.findViewById<ImageButton>(R.id.button_queue_save)?.apply {
            setOnClickListener { saveAll(items) }
        }
        return root
    }

    /**
     * Clearing these makes the adapter's bind and onPreservedListEmpty skip their icon updates
     * once the view is gone.
     */
    override fun onDestroyView() {
        recyclerView = null
        saveButton = null
        super.onDestroyView()
    }

    /** Saves the listed tracks to My Hits through the player screen. */
    private fun saveAll(items: List<AdapterItem>) {
        // Nothing is saved if no PlayerFragment is registered under "z2" in the parent fragment
        // manager.
        val playerFragment = parentFragmentManager.findFragmentByTag("z2") as? PlayerFragment ?: return
        // Falls back to -1 when there is no playing task or program info.
        val programId = (activity as? PlayerActivity)?.playingTask?.programInfo?.id ?: -1L
        // Only rows that carry a "music" entry are passed on.
        playerFragment.playMusicList(
            items.filter { it["music"] != null },
            programId,
            playerFragment.screenName,
            MyHitsPreserveListener(this, playerFragment)
        )
    }

    /** Nothing of the list could be saved. */
    fun onPreservedListEmpty() {
        // Puts back the plain My Hits icon that a my_hits_all header may have replaced.
        saveButton?.setImageResource(R.drawable.ic_vector_myhits)
    }

    fun showDialog(dialog: CustomDialogFragment, requestCode: Int) {
        forwardDialogResult(dialog, requestCode)
    }

    inner class QueueAdapter(
        private val items: List<AdapterItem>,
        private val currentIndex: Int
    ) : RecyclerView.Adapter<PlaylistFragmentViewHolder>() {
        /** Header rows; a my_hits_all header marks every track as saved. */
        val headers = mutableListOf<AdapterItem>()

        /**
         * Counts only items; entries in headers add no rows.
         */
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistFragmentViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_player_queue, parent, false)
            return PlaylistFragmentViewHolder(view)
        }

        override fun onBindViewHolder(holder: PlaylistFragmentViewHolder, position: Int) {
            // An entry without a Music leaves the title and artist text null.
            val music = items[position]["music"] as? Music
            // The index shown is 1-based, so position 0 displays "1".
            holder.index.text = (position + 1).toString()
            holder.title.text = music?.musicTitle
            holder.artist.text = music?.artistName
            // With currentIndex 2, the third row is selected and gets the black title colour,
            // while every other row gets light gray.
            holder.itemView.isSelected = position == currentIndex
            holder.title.setTextColor(
                holder.itemView.context.getColor(
                    if (position == currentIndex) R.color.alvono_black else R.color.alvono_light_gray
                )
            )
            // The position is read when the row is tapped, not when it is bound, so the tap still
            // targets the right row after rows shift.
            holder.itemView.setOnClickListener { listener?.onSelect(holder.adapterPosition) }
            // Checked on every bind. Binding only switches the icon to the registered image and
            // never back; only onPreservedListEmpty restores it.
            if (headers.any { it["my_hits_all"] == true }) {
                saveButton?.setImageResource(R.drawable.ic_vector_myhits_reg)
            }
        }
    }

    class PlaylistFragmentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val index: TextView = view.findViewById(R.id.text_queue_index)
        val title: TextView = view.findViewById(R.id.text_music_title)
        val artist: TextView = view.findViewById(R.id.text_album_artist)
    }
}
