/*
 * Puts a non-empty AdapterItem into header slot 0 of the owner's adapter and redraws the whole
 * list; a null item or one with size 0 is ignored.
 */
package app.home

import com.ixvano.android.dhits.data.AdapterItem

class AdapterItemHandler(val owner: HomeFragment) :
    (AdapterItem?) -> Unit {
    override operator fun invoke(result: AdapterItem?) {
        val item: AdapterItem? = (result)
        if ((item != null) && (item.size > 0)) {
            owner.adapter?.setHeader(0, item)
            owner.adapter?.notifyDataSetChanged()
        }
    }
}
