/*
 * Casts the fragment from the provider lambda to ViewModelStoreOwner, an interface that AndroidX
 * fragments implement.
 */
package app.fragment

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProviderLambda(private val fragmentOwner: FragmentOwnerProviderLambda) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = (fragmentOwner() as ViewModelStoreOwner)
}
