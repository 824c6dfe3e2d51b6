/*
 * Base for a fragment that must also be a LibrarySearchFragment. It sets up the fragment's Hilt
 * context wrapper and calls injectLibrarySearchFragment at most once. Either onAttach overload
 * builds the wrapper through ensureComponentContext before injecting. getContext returns that same
 * cached wrapper, while onGetLayoutInflater builds a new one on every call.
 */
package app.ui.callbacks;

import android.content.ContextWrapper;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import app.fragment.BaseFragment;
import app.util.ContextUtils;
import util.Checks;

public abstract class HiltFragmentFive extends BaseFragment {
    /**
     * Created lazily by ensureComponentContext and kept from then on; it is never rebuilt for a
     * new host.
     */
    public ContextWrapper componentContext;
    /**
     * Records whether the host context was a Hilt context at the moment the wrapper was built.
     */
    public boolean hasHiltContext;
    public boolean injected;

    public HiltFragmentFive() {
        injected = false;
    }

    private void ensureComponentContext() {
        if (componentContext == null) {
            Context context = super.getContext();
            // The null test above turns later calls into no-ops, so the first host context stays
            // the wrapped one.
            componentContext = FragmentComponentManager.createContextWrapper(context, this);
            hasHiltContext = ContextUtils.isHiltContext(super.getContext());
        }
    }

    @Override
    public final void injectOnce() {
        if (!injected) {
            // Flag set before the injection, so a second attach or re-entry skips it; a failed
            // injection is not retried.
            injected = true;
            LibrarySearchFragmentInjector component = (LibrarySearchFragmentInjector) generatedComponent();
            // Throws ClassCastException unless the component is a LibrarySearchFragmentInjector and this is a
            // LibrarySearchFragment.
            LibrarySearchFragment fragment = (LibrarySearchFragment) this;
            component.injectLibrarySearchFragment();
        }
    }

    @Override
    public final Context getContext() {
        // Example: a fragment never attached has a null super context and hasHiltContext false, so
        // null is returned; after attach, the cached wrapper is returned.
        if (super.getContext() == null && !hasHiltContext) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    @CallSuper
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater parent = super.onGetLayoutInflater(savedInstanceState);
        return parent.cloneInContext(FragmentComponentManager.createContextWrapper(parent, this));
    }

    @Override
    @CallSuper
    @MainThread
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Passes on the first attach, when there is no wrapper yet, or on a repeat with the same
        // activity; any other activity fails the check.
        Checks.check(wrapper == null
            || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory with Hilt's fragment factory, which is used for view model
        // creation.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
