/*
 * Inflates a header row with shuffle and new-playlist buttons, exposed so the adapter can attach
 * their actions. bind does nothing, so the header looks the same at every position.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

@StabilityInferred(parameters = 0)
class ShuffleNewPlaylistHeaderViewHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.header_shuffle_new_playlist, null)) {
    /**
     * Declared as TextView, so the layout's button views must be TextView or a subclass of it.
     */
    val shuffleButton: TextView = itemView.findViewById(R.id.button_shuffle)
    val newPlaylistButton: TextView = itemView.findViewById(R.id.button_new_playlist)

    /**
     * Update the UI with the value.
     *
     * @param item AdapterItem
     */
    override fun bind(context: Context?, item: AdapterItem?, type: Int) {
        // nothing
    }
}
