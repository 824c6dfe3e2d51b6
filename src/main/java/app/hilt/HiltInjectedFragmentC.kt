package app.hilt

import androidx.lifecycle.ViewModelProvider
import app.fragment.BaseFragment
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories

/**
 * Hilt base of the deleted-My-Hits screen: it needs no field injected, only the Hilt view-model
 * factory of its component.
 */
abstract class HiltInjectedFragmentC : BaseFragment() {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
}
