/*
 * Refreshes one adapter row by position, and does nothing while the owner has no adapter.
 */
package app.hilt

class AdapterItemChangeHandler(private val owner: AdapterFragment) : (Int) -> Unit {

    override fun invoke(integer: Int) {
        val adapter = owner.adapter
        if (adapter != null) {
            adapter.notifyItemChanged(integer)
        }
    }
}
