/*
 * Passes a non-null Boolean to viewModel.requestItems and ignores null.
 */
package app.ui.callback

/** 読み込み要求ハンドラ。 */
class BooleanToggleHandler(val owner: GenerationFragment) : (Boolean?) -> Unit {
    override fun invoke(enable: Boolean?) {
        enable?.let { owner.viewModel.requestItems(it) }
    }
}
