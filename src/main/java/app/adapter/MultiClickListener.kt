/*
 * A single click listener serving three owners, chosen by type: 0 refreshes an AlbumListAdapter, 1
 * calls onSecondaryAction(position) on a MyHitsAdapter, and any other type goes to a
 * FooterMenuFragment.
 */
package app.adapter

import android.view.View
import app.ui.FooterMenuFragment

class MultiClickListener(private val target: Any, private val position: Int, private val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            // A target whose class does not match its type throws ClassCastException when clicked.
            0 -> (target as AlbumListAdapter).listener.onRefresh()
            1 -> (target as MyHitsAdapter).listener.onSecondaryAction(position)
            else -> (target as FooterMenuFragment).let {
                if (v != null) {
                    it.listener?.onItemClick(position, v)
                }
            }
        }
    }
}
