package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

/**
 * Represents a common OnClickListener for the items of a checkable list.
 * @constructor Creates a listener for the given owner, item and action type.
 * @param owner Adapter that receives the click.
 */
class ItemActionClickListener(owner : CheckableListAdapter, adapter: AdapterItem, position : Int, type: Int) : View.OnClickListener {
    private val ownerFragment: CheckableListAdapter = owner
    private val adapter: AdapterItem = adapter
    private val type: Int = type

    override fun onClick(view : View) {
        // Type 0 means a click. Every other value is treated as a menu action.
        if (type == 0){

                    ownerFragment.listener.onItemClick(adapter)

        } else {

                    ownerFragment.listener.onItemAction(adapter)

        }

    }
}
