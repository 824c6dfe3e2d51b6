package app.hilt

import androidx.recyclerview.widget.DiffUtil
import app.adapter.AdapterUpdateCallback
import app.adapter.ItemDiffCallback
import app.adapter.PlaylistBackupAdapter
import app.model.MyPlaylist
import app.model.PlaylistBackupInfo
import com.ixvano.android.dhits.data.AdapterItem

// バックアップ一覧更新
class BackupListPageObserver(private val fragment: BackupListFragment) :
    (Pair<Boolean, PlaylistBackupInfo>?) -> Unit {
    /**
     * A null pair is ignored. first tells whether this is the first page, and second carries that
     * page's backups and revision.
     */
    override fun invoke(pair: Pair<Boolean, PlaylistBackupInfo>?) {
        pair?.let {
            val paging = it.second
            updateList(it.first, paging.items, paging.nextMyPlaylistId)
        }
    }

    // バックアップ一覧更新
    private fun updateList(
        isFirstPage: Boolean,
        cacheList: List<MyPlaylist>,
        rev: Long
    ) {
        // バックアップ一覧をAdapterItemに変換
        val backupListItems = cacheList.map { backup ->
            AdapterItem(201).apply {
                this["backup_list"] = backup
            }
        }

        with((fragment.binding.recyclerView.adapter as PlaylistBackupAdapter)) {
            // NEXT PAGE が残っていた場合は消す
            clearFooters()
            // 次ページがあるか判定 (0 or -1: no more pages)
            if (rev > 0L) {
                // 次ページ取得用のフッターを追加
                addFooter(AdapterItem(102))
            }

            // nullの場合を想定して空のリストにする
            val itemList = ArrayList(this.items ?: listOf())
            val resultList = mutableListOf<AdapterItem>()
            // 1ページ目かそれ以外かでリスト追加処理を分ける
            if (isFirstPage) {
                resultList.addAll(backupListItems)
            } else {
                resultList.addAll(itemList + backupListItems)
            }
            // The diff runs from the current items to the expected result: the new page alone on
            // page one, otherwise the old items followed by the new page. It must be computed before
            // clear() and addItems change the adapter.
            val diff = DiffUtil.calculateDiff(ItemDiffCallback(itemList, resultList))

            // リセット
            if (isFirstPage) {
                clear()
            }

            // Adapterにバックアップ一覧を追加
            addItems(backupListItems)

            // 差分をAdapterに反映
            diff.dispatchUpdatesTo(AdapterUpdateCallback(recyclerView, this))
        }
    }
}
