/*
 * Returns the view-model store of the owner held by the lazy, resolving the lazy on the first
 * call.
 */
package app.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProviderLambda(private val viewModelLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        (viewModelLazy.value as ViewModelStoreOwner).viewModelStore
}
