/*
 * Shows the common empty-list message through the fragment's UI-thread message method, doing
 * nothing when the fragment has no context.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R

/**
 * 空表示処理
 */
class EmptyCommonHandler (
    private val fragment: MusicListFragment
    ) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        fragment.context?.let {
            val emptyMessage = it.getString(R.string.empty_common)
            fragment.showMessageOnUiThread(emptyMessage)
        }
    }

}
