/*
 * Shows a list of Library entries, each as an icon and a title inflated from one row layout. The
 * holder looks up the row's views once. Each bind fills those views and attaches a fresh click
 * listener of type 0 that carries the library and the holder.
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
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Library

class LibraryListAdapter<T : RecyclerView.ViewHolder?>(
    context: Context?,
    libraries: MutableList<Library>?,
    listener: OnLibrarySelectedListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val libraries: MutableList<Library>?
    val inflater: LayoutInflater
    val listener: OnLibrarySelectedListener?

    interface OnLibrarySelectedListener {
        fun onLibrarySelected(position: Int)
    }

    init {
        this.libraries = libraries
        this.listener = listener
        inflater = LayoutInflater.from(context)
    }

    override fun getItemCount(): Int {
        // A null list is shown as empty rather than failing.
        return if (libraries != null) libraries.size else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = inflater.inflate(R.layout.item_library, parent, false)
        return LibraryViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as LibraryViewHolder
        // With a null list the bind returns early, and the holder keeps whatever it showed before.
        val library = libraries?.get(position) ?: return
        viewHolder.iconImage.setImageResource(library.icon)
        val title = library.title
        // isEmpty is true for both a null and an empty title, so either case shows the
        // unknown-music label.
        if (!TextUtils.isEmpty(title)) {
            viewHolder.titleText.text = title
        } else {
            viewHolder.titleText.setText(R.string.label_unknown_music)
        }
        // A new listener replaces the previous one on every bind, so a recycled row never keeps
        // the click target of its former library.
        viewHolder.rootView.setOnClickListener(
            AdapterClickListener(
                adapter = this,
                data = library,
                holder = viewHolder,
                type = 0
            )
        )
    }

    class LibraryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View
        val iconImage: ImageView
        val titleText: TextView

        init {
            rootView = itemView
            // The casts throw if the layout lacks these ids or they are not an ImageView and a
            // TextView.
            iconImage = itemView.findViewById<View>(R.id.image_icon) as ImageView
            titleText = itemView.findViewById<View>(R.id.text_title) as TextView
        }
    }
}
