/*
 * When invoked, shows the empty_non_member message if a context is attached, then hides the empty
 * views regardless.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R

class EmptyMemberHandler(
    private val owner: MyHitsFragment
) : (Unit) -> Unit{
    override fun invoke(unit: Unit) {
        owner.context?.also {
            owner.showMessage(it.getString(R.string.empty_non_member))
        }
        owner.hideEmptyViews()
    }
}
