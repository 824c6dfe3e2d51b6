/*
 * Gives the owner lambda's fragment as a ViewModelStoreOwner. AndroidX fragments implement that
 * interface.
 */
package app.fragment

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerLambda(private val fragmentOwner: FragmentOwnerLambda) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = (fragmentOwner() as ViewModelStoreOwner)
}
