package app.ui.callback

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import app.fragment.BaseFragment
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager

/**
 * Base of the search screens whose view models the component builds: their context is the
 * component's fragment context and their default view-model factory the component's.
 */
abstract class HiltFragmentI : BaseFragment() {

    private var contextWrapper: Context? = null

    override fun getContext(): Context? {
        val base = super.getContext() ?: return null
        return contextWrapper ?: FragmentComponentManager.createContextWrapper(base, this).also { contextWrapper = it }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
}
