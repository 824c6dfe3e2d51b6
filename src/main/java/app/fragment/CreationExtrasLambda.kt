/*
 * Supplies view-model creation extras by forcing the lazy owner, returning its default extras, or
 * CreationExtras.Empty when the owner has no default factory.
 */
package app.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasLambda(private val viewModelLazy: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
