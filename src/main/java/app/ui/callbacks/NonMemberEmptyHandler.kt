/*
 * Shows the non-member empty message through the list fragment's UI-thread message method, skipped
 * when the fragment has no context.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R

/**
 * 空表示処理
 */
class NonMemberEmptyHandler(
    private val fragment: MusicListFragment
) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        fragment.context?.let {
            val emptyMessage = it.getString(R.string.empty_non_member)
            fragment.showMessageOnUiThread(emptyMessage)
        }
    }

}
