/*
 * Returns the same fragment on every call, serving as a fixed owner producer.
 */
package app.fragment

import androidx.fragment.app.Fragment

class FragmentOwnerLambda(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
