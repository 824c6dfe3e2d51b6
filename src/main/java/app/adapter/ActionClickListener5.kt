/*
 * Routes a click by kind. Kind 0 casts owner to MusicListAdapter and holderObject to a
 * MyHitsEditHolder, then reports that holder's position. Any other kind casts owner to
 * SiteListHolder and holderObject to Site, then passes the site URL.
 */
package app.adapter

import android.view.View
import app.viewholder.BaseViewHolder
import app.home.holder.SiteListHolder
import app.library.adapter.MyHitsEditHolder
import com.ixvano.android.dhits.data.Site

class ActionClickListener5(val kind:Int, val owner: Any, val holderObject: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val musicListAdapter = owner as MusicListAdapter
                val holder = holderObject as BaseViewHolder
                // The position is read when the click happens, not when the listener was made.
                val adapterPosition = (holder as MyHitsEditHolder).adapterPosition
                musicListAdapter.listener.onItemClick(adapterPosition)
            }
            else -> {
                val holder = owner as SiteListHolder
                val site = holderObject as Site
                holder.listener?.onSiteUrlClick(site.siteUrl)
            }
        }
    }

}
