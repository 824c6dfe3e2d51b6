package app.adapter

import androidx.recyclerview.widget.DiffUtil
import com.ixvano.android.dhits.data.AdapterItem
import app.model.MyPlaylist

class ItemDiffCallback(
    val oldList: List<AdapterItem>,
    val newList: List<AdapterItem>
) : DiffUtil.Callback() {

    val BACKUP_KEY = "backup_list"
    /**
     * Every item in both lists must hold a MyPlaylist under "backup_list", or the cast throws.
     * Contents match on what a row shows.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldPlaylist = oldList[oldItemPosition].get(BACKUP_KEY) as MyPlaylist
        val newPlaylist = newList[newItemPosition].get(BACKUP_KEY) as MyPlaylist
        return oldPlaylist == newPlaylist
    }

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * Identity is decided by the items' hashCode.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].hashCode() == newList[newItemPosition].hashCode()
}
