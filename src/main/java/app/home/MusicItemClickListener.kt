/*
 * Forwards row actions from the music ranking list to the section's ContentListener. Each callback
 * first stops the snap animation of the holder's list, then passes the item on; a null listener
 * drops the action.
 */
package app.home

import app.adapter.ItemListAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music

/**
 * 曲情報のクリック処理
 * ホームのMusicセクションのViewHolderへの委譲
 */
internal class MusicItemClickListener(
    val holder: MusicSectionViewHolder
) : ItemListAdapter.ItemActionListener {
    override fun onItemPlay(position: Int, item: AdapterItem?) {
        holder.snapHelper.stopAnimation()

        // The animation is stopped even when the item is null.
        item ?: return

        // A non-null value that is not Music throws ClassCastException; 811 matches
        // MusicSectionViewHolder.sectionId.
        val music: Music? = item["music"] as Music?
        holder.listener?.onMusicClick(music, 811)
    }

    override fun onItemDelete(position: Int, item: AdapterItem?) {
        holder.snapHelper.stopAnimation()

        holder.listener?.onItemDelete(item)
    }

    override fun onItemAdd(position: Int, item: AdapterItem?) {
        holder.snapHelper.stopAnimation()

        // Only this callback passes the position on.
        holder.listener?.onItemAdd(position, item)
    }

    override fun onItemSelect(position: Int, item: AdapterItem?) {
        holder.snapHelper.stopAnimation()

        holder.listener?.onItemSelect(item)
    }

    override fun onItemToggle(position: Int, item: AdapterItem?) {
        holder.snapHelper.stopAnimation()

        holder.listener?.onItemToggle(item)
    }

}
