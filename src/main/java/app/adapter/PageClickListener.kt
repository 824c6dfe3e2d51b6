/*
 * Click listener that reports its fixed position through onSelect on LibraryMusicAdapter's
 * listener.
 */
package app.adapter

import android.view.View

class PageClickListener(
    private val owner: LibraryMusicAdapter, private val position: Int
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        owner.listener.onSelect(position)
    }
}
