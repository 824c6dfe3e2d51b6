/*
 * Returns the view-model store of the lazily resolved owner, initializing the lazy on the first
 * call.
 */
package app.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreLambda(private val viewModelLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = (viewModelLazy.value.viewModelStore)
}
