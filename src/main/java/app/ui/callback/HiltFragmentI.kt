package app.ui.callback

import androidx.lifecycle.ViewModelProvider
import app.fragment.BaseFragment
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories

/**
 * Base of the search screens whose view models the component builds: their default view-model
 * factory is the component's.
 */
abstract class HiltFragmentI : BaseFragment() {

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
}
