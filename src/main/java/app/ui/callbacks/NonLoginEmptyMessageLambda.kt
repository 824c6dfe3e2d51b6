/*
 * When invoked, shows the empty_non_login message through the given MusicListFragment, and does
 * nothing if that fragment has no context.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R

class NonLoginEmptyMessageLambda(private val fragment: MusicListFragment) :
    (Unit) -> Unit {
    override fun invoke(result: Unit) {
        val context = fragment.context ?: return
        fragment.showMessageOnUiThread(context.getString(R.string.empty_non_login))
    }
}
