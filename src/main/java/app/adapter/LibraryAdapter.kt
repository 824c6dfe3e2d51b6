/*
 * Inflates item_library rows for a RecyclerView and fills each with a Library's icon and title.
 * Binding also sets a click listener that hands the Library and the holder's position to the
 * ItemActionListener. Each view holder looks up its icon and title views once when created, and
 * onBindViewHolder reuses them.
 */
package app.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import app.ui.callbacks.LibraryFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Library

/**
 * A null library list shows no rows. Row taps go to the listener with the position read when the
 * tap happens.
 */
class LibraryAdapter(context: Context?, libraries: ArrayList<Library>?, listener: LibraryFragment.ItemActionListener?):RecyclerView.Adapter<LibraryAdapter.LibraryViewHolder>() {
    val listener: LibraryFragment.ItemActionListener? = listener
    val libraries: List<Library>? = libraries
    /**
     * Built once from the constructor's context and used by every onCreateViewHolder call.
     */
    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return libraries?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: LibraryViewHolder, position: Int) {
        val library: Library? = libraries?.get(position)
        library?.let {
            viewHolder.iconView.setImageResource(it.icon)
            val title = it.title
            // A null or empty title falls back to label_unknown_music, so a reused row never keeps
            // the previous row's title.
            if (!TextUtils.isEmpty(title)) {
                viewHolder.titleView.text = title
            } else {
                viewHolder.titleView.setText(R.string.label_unknown_music)
            }
            // The lambda captures the Library bound here, but it reads the position from the
            // holder.
            viewHolder.view.setOnClickListener { _ -> listener?.onItemClick(it, viewHolder.adapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryViewHolder {
        val view = inflater.inflate(R.layout.item_library, parent, false)
        return LibraryViewHolder(view)
    }

    inner class LibraryViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = itemView.findViewById(R.id.image_icon)
        val titleView: TextView = itemView.findViewById(R.id.text_title)

    }
}
