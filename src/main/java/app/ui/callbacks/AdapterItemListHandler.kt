/*
 * Adds the received banner items as footers of the owner's adapter, but only when the adapter
 * exists and has no footers yet.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.data.AdapterItem

internal class AdapterItemListHandler(private val owner: MyHitsFragment)
    : Function1<@JvmSuppressWildcards List<AdapterItem>, Unit> {
    override fun invoke(banners: List<AdapterItem>) {
        owner.adapter?.run {
            if (footerCount() <= 0) {
                banners.forEach {
                    addFooter(it)
                }
            }
        }
    }
}
