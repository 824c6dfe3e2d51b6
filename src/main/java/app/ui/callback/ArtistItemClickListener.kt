/*
 * Handles row actions from ArtistFragment's program list. A delete toggles the favorite and logs a
 * song event, a move starts playback and logs a view event, and a click opens the program detail
 * page. Each handler returns early on a null item and reads the Program stored under the "program"
 * key. Logging is skipped silently when the application or repository is null.
 */
package app.ui.callback

import app.adapter.ProgramListAdapter
import app.ui.ProgramPageFragment
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

class ArtistItemClickListener(private val fragment: ArtistFragment): ProgramListAdapter.Listener {
    override fun onItemDelete(index: Int, item: AdapterItem?) {
        if (item == null) {
            return
        }

        // Passes a snapshot copy of the view model's rows, with reload set to false.
        fragment.onListItemAction(
            fragment.binding.emptyRecyclerView,
            fragment.artistViewModel.programItems.toList(),
            item,
            index,
            false,
            fragment.refererLazy.value
        )
        // ログ送信のためのデータを取得
        if (item.containsKey("program")) {
            val program = item["program"] as Program?
            if (program != null) {
				// isFavorite is read after the toggle call above, so the log records the state
				// that call leaves behind.
				fragment.dhitsApplication?.repository?.logSongEvent(fragment.title, program.programTitle, program.isFavorite)
            }
        }
    }

    override fun onItemMove(index: Int, item: AdapterItem?) {
        if (item == null) {
            return
        }
        val program = item["program"] as Program?
        if (program != null) {
            // Mode 0 is passed straight through to playProgram.
            val movePosition = 0
			fragment.openProgram(
				movePosition,
				fragment.refererLazy.value,
				program.programId
			)

			// Analytics送信処理
			fragment.dhitsApplication?.repository?.logSongViewEvent(fragment.title, program.programTitle)
        }
    }

	override fun onItemClick(index: Int, item: AdapterItem?) {
		if (item == null) {
			return
		}

		// 詳細画面へ遷移
		val program = item["program"] as Program?
		val detailFragment =
			ProgramPageFragment.Factory.newInstanceFromProgram(program, fragment.refererLazy.value)
		fragment.showFragment(detailFragment, "n3")
	}
}
