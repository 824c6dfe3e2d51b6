/*
 * Forwards each observed list, null included, to the fragment's updateItems.
 */
package app.hilt

class ListUpdateHandler(private val fragment: AdapterListFragment) : (List<*>?) -> Unit {
	override fun invoke(list: List<*>?) {
		fragment.updateItems(list = list)
	}
}
