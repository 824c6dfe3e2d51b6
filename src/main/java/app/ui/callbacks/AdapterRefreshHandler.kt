/*
 * Any observed value redraws the fragment's music adapter, if one exists.
 */
package app.ui.callbacks

class AdapterRefreshHandler(private val fragment: FragmentArgHolderTwo) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        fragment.musicAdapter?.notifyDataSetChanged()
    }
}
