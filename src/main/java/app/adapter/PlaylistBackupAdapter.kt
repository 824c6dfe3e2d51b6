/*
 * Adapter for playlist backups that starts from an empty list. Each item row inflates
 * item_list_my_playlist_backup and binds the item's backup_list MyPlaylist through data binding.
 * When a header of type 102 binds, it posts a completion Event to the footer view model, so
 * observers of completionEvent learn that this header has been bound.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.viewholder.BaseViewHolder
import app.livedata.Event
import app.viewmodel.ResultLiveDataViewModel
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.data.AdapterItem
import databinding.ItemListMyPlaylistBackupBinding
import app.model.MyPlaylist

class PlaylistBackupAdapter(
    context: Context, val footerViewModel: ResultLiveDataViewModel, recyclerView: EmptyRecyclerView
) : ItemAdapter(context, mutableListOf<AdapterItem>()) {
    val recyclerView: RecyclerView = recyclerView

    override fun createItemHolder(parent: ViewGroup, type: Int, context: Context): BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_list_my_playlist_backup, parent, false)
        return BackupViewHolder(view)
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context, item: AdapterItem?, type: Int, position: Int) {
        holder?.bind(context, item, position)
    }

    override fun bindHeader(holder: BaseViewHolder, context: Context, item: AdapterItem, type: Int, position: Int) {
        when (type) {
            // Each bind of that header posts a new Event, so a rebind notifies observers again.
            102 -> footerViewModel.completionEvent.value = Event(Unit)
        }
    }

    class BackupViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * DataBindingUtil.bind returns null for a layout without a data-binding root, and the !!
         * then throws while the holder is being built.
         */
        val binding: ViewDataBinding = DataBindingUtil.bind(view)!!
        override fun bind(context: Context?, item: AdapterItem?, position: Int) {
            if (item == null) return
            val binding = binding as ItemListMyPlaylistBackupBinding
            val backupList = item["backup_list"]
            // The cast assumes backup_list holds a MyPlaylist; a missing or different value
            // throws.
            binding.setItem(backupList as MyPlaylist)
            binding.executePendingBindings()
        }
    }
}
