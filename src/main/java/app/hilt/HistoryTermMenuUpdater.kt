/*
 * Observer that hands each list to updateItems. When the fragment then has items and a context, it
 * shows them in the menu list with a single-choice adapter and hides the other list.
 */
package app.hilt

import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper

import android.content.ContextWrapper

import android.view.View
import app.adapter.SingleChoiceAdapter
import com.ixvano.android.dhits.component.MainLinearLayoutManager

class HistoryTermMenuUpdater(private val fragment: AdapterListFragment) : (List<*>?) -> Unit {
	override fun invoke(list: List<*>?) {
		fragment.updateItems(list = list)
		
		val context = fragment.context
		// Null or empty items, or a missing context, leave the visibility of both lists unchanged.
		if (fragment.items == null || fragment.items!!.isEmpty() || context == null) return 
		val wrapper = context as FragmentContextWrapper
		fragment.binding.recyclerViewMenu.adapter = SingleChoiceAdapter(wrapper, ArrayList(fragment.items!!), ChoiceSelectionListener(fragment))
		fragment.binding.recyclerViewMenu.layoutManager = MainLinearLayoutManager(wrapper)
		fragment.binding.recyclerViewMenu.invalidate()
		fragment.binding.recyclerViewMenu.visibility = View.VISIBLE
		fragment.binding.recyclerView.visibility = View.GONE
	}
}
