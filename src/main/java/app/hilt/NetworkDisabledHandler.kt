/*
 * Hides the fragment's progress indicator and shows a network-disabled message dialog whose only
 * button closes it.
 */
package app.hilt

import app.fragment.BaseFragment
import com.ixvano.android.dhits.R

class NetworkDisabledHandler(private val fragment: BaseFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val v = p1 as Int?
        fragment.hideProgress()
        fragment.showMessageDialog(
            R.string.dialog_title_network_disabled,
            R.string.dialog_message_network_disabled,
            arrayOf(R.string.button_close)
        )
    }
}
