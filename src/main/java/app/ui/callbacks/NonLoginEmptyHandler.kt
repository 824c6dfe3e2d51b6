/*
 * Shows the not-logged-in empty message on the track fragment, or nothing when the fragment has no
 * context.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R

/**
 * 未ログイン時の空表示処理
 */
class NonLoginEmptyHandler(
    private val fragment: MusicTrackFragment
) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        fragment.context?.let {
            val dialogText = it.getString(R.string.empty_non_login)
            fragment.showMessage(dialogText)
        }
    }
}
