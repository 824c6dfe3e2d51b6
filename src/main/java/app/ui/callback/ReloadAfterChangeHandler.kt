/*
 * Calls reloadItems and then updateEmptyView on every notification; the Int argument is not used.
 */
package app.ui.callback

/** 変更後の再読み込みハンドラ。 */
class ReloadAfterChangeHandler(val owner: GenerationFragment) : (Int?) -> Unit {
    override fun invoke(unit: Int?) {
        owner.reloadItems()
        owner.updateEmptyView()
    }
}
