/*
 * Handles a permission result for the owning CloudRightsFragment. A denial removes header 14 from
 * the adapter, if there is one, and in both cases the list is refreshed afterwards.
 */
package app.ui.callbacks

import app.ui.callbacks.ComponentHostOne as CloudRightsFragment

class PermissionResultHandler(
    private val owner: CloudRightsFragment
) : (@JvmSuppressWildcards Boolean) -> Unit {
    /**
     * 権限付与の結果を受けとる。
     * @param result 権限付与結果
     */
    override fun invoke(result: Boolean) {
        owner.apply {
            if (!result) {
                adapter?.removeHeader(14)
            }
            refreshList()
        }
    }
}
