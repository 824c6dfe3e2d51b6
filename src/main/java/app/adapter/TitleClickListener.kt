/*
 * Dispatches a click by kind. Kind 0 casts its arguments to LibraryAdapter, Library and
 * LibraryViewHolder and reports the library with the position read at click time. Any other kind
 * casts them to MenuAdapter, a title String and MenuViewHolder and reports only the title.
 */
package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.data.Library

class TitleClickListener(val adapter: RecyclerView.Adapter<*>, val data: Any, val holder: RecyclerView.ViewHolder, val kind:Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val libraryAdapter = adapter as LibraryAdapter
                val library = data as Library
                val libraryViewHolder = holder as LibraryAdapter.LibraryViewHolder
                val listener = libraryAdapter.listener
                listener?.onItemClick(library, libraryViewHolder.adapterPosition)
            }
            else -> {
                val menuAdapter = adapter as MenuAdapter
                val title = data as String
                val viewHolder = holder as MenuAdapter.MenuViewHolder
                val listener = menuAdapter.listener
                // Without a listener, the click does nothing.
                if (listener != null) {
                    viewHolder.adapterPosition
                    listener.onItemClick(title)
                }
            }
        }
    }
}
