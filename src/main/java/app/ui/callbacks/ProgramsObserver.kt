/*
 * Fills five fixed program rows from the delivered list and shows the empty message only when the
 * list is empty. Each row gets its index and the row above it, with null for the first.
 */
package app.ui.callbacks

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

class ProgramsObserver(private val fragment: MusicHistoryFragment) : (List<AdapterItem>) -> Unit {

    override fun invoke(programs: List<AdapterItem>) {
        if(programs.isNotEmpty()) {
            fragment.binding.textEmptyProgram.visibility = View.GONE
        } else {
            fragment.binding.textEmptyProgram.visibility = View.VISIBLE
        }
        // Rows are bound for indexes 0 to 4 even when fewer programs arrive, so bindProgramRow
        // must handle missing entries.
        fragment.bindProgramRow(fragment.binding.itemMusicHistoryProgram1, programs, 0, null)
        fragment.bindProgramRow(fragment.binding.itemMusicHistoryProgram2, programs, 1, fragment.binding.itemMusicHistoryProgram1)
        fragment.bindProgramRow(fragment.binding.itemMusicHistoryProgram3, programs, 2, fragment.binding.itemMusicHistoryProgram2)
        fragment.bindProgramRow(fragment.binding.itemMusicHistoryProgram4, programs, 3, fragment.binding.itemMusicHistoryProgram3)
        fragment.bindProgramRow(fragment.binding.itemMusicHistoryProgram5, programs, 4, fragment.binding.itemMusicHistoryProgram4)
    }

}
