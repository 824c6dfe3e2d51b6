package app.adapter

import android.view.View
import app.util.DisplayUtils
import com.ixvano.android.dhits.data.AdapterItem

/**
 * The action code decides which adapter type owner is cast to. If the code and the owner do not
 * match, onClick throws ClassCastException.
 */
class DispatchClickListener(
    private val owner: ItemAdapter,
    private val item: AdapterItem?,
    private val position: Int,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> (owner as FavoriteAdapter).listener.onItemClick(position, item)
            1 -> (owner as CheckableListAdapter).listener.onFavoriteClick(position, item)
            2 -> (owner as SingleActionAdapter).listener.onItemClick(item)
            3 -> (owner as ListItemAdapter).listener.onItemClick(position, item)
            4 -> (owner as ExpandableTextAdapter).listener.onItemClick(item)
            5 -> (owner as MusicAdapter).listener.onItemPlay(position)
            // The callback is dropped when DisplayUtils.allowClick() returns false.
            6 -> (owner as MyHitsAdapter2).apply { if (DisplayUtils.allowClick()) listener.onActionClick() }
            7 -> (owner as ItemAdapter2).apply { listener?.onItemClick(position, item) }
            8 -> (owner as ProgramDetailAdapter2).listener.onItemClick(position, item)
            9 -> (owner as SearchAdapter).listener.onItemClick(item)
            else -> (owner as ContentAdapter).listener.onAccountClick(v, item!!)
        }
    }
}
