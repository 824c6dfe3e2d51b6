/*
 * Chooses a ViewModelProvider.Factory by resolving the lazy owner. An owner implementing
 * HasDefaultViewModelProviderFactory supplies its default factory, and any other owner falls back
 * to the fragment's default factory.
 */
package app.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProviderLambda(
    private val fragment: Fragment,
    private val viewModelLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        with(viewModelLazy.value) {
            (this as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        }
}
