/*
 * Applies each non-null observed flag to clipToOutline on the list fragment's emptyRecyclerView,
 * when that view exists.
 */
package app.ui.callback

import androidx.lifecycle.Observer

class SearchBooleanHandler internal constructor(val fragment: app.ui.ProgramListFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        value?.let {
            fragment.emptyRecyclerView?.clipToOutline = it
        }
    }
}
