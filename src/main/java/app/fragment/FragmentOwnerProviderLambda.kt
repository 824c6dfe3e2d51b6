/*
 * Hands back the one fragment given at construction, unchanged, on every invocation.
 */
package app.fragment

import androidx.fragment.app.Fragment

class FragmentOwnerProviderLambda(private val fragment: Fragment):() -> Fragment {
    override fun invoke(): Fragment = fragment
}
