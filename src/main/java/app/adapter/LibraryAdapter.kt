package app.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.LibraryListenerFactory
import app.ui.callbacks.LibraryListenerHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Library
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper

/**
 * A null library list shows no rows. Row taps go to TitleClickListener with kind 0, which reads
 * the position when the tap happens.
 */
class LibraryAdapter(context: FragmentContextWrapper?, libraries: ArrayList<Library>?, listener: LibraryListenerFactory?):RecyclerView.Adapter<LibraryAdapter.LibraryViewHolder>() {
    val listener: LibraryListenerHolder? = listener
    val libraries: List<Library>? = libraries
    /**
     * The inflater is taken once from the constructor context and reused for every row.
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
            // An empty or null title falls back to the unknown-music label, so a recycled row
            // never keeps a previous title.
            if (!TextUtils.isEmpty(title)) {
                viewHolder.titleView.text = title
            } else {
                viewHolder.titleView.setText(R.string.label_unknown_music)
            }
            viewHolder.view.setOnClickListener(TitleClickListener(this@LibraryAdapter, it, viewHolder, 0))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryViewHolder {
        val view = inflater.inflate(R.layout.item_library, parent, false)
        return LibraryViewHolder(view)
    }

    /**
     * The icon and title views are looked up once per holder, not on every bind.
     */
    inner class LibraryViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = itemView.findViewById(R.id.image_icon)
        val titleView: TextView = itemView.findViewById(R.id.text_title)

    }
}
