/*
 * Base for a fragment that must also be a MusicListFragment. It provides a Hilt context wrapper
 * and calls inject13 on the generated component at most once. Each onAttach overload runs
 * ensureComponentContext and then injectOnce, so the wrapper exists before injection. getContext
 * hands out that cached wrapper, and the inflater gets a new one on every call.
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

public abstract class HiltFragmentSix extends BaseFragment {
    /**
     * Null until the first ensureComponentContext; after that it is the only context getContext
     * returns.
     */
    public ContextWrapper componentContext;
    public boolean hasHiltContext;
    /**
     * Prevents injection from running again when both attach callbacks fire or the fragment is
     * attached twice.
     */
    public boolean injected;

    public HiltFragmentSix() {
        injected = false;
    }

    private void ensureComponentContext() {
        if (componentContext == null) {
            Context context = super.getContext();
            // Only the first call wraps a context; later ones find componentContext set and do
            // nothing.
            componentContext = FragmentComponentManager.createContextWrapper(context, this);
            hasHiltContext = ContextUtils.isHiltContext(super.getContext());
        }
    }

    @Override
    public final void injectOnce() {
        if (!injected) {
            injected = true;
            MusicListFragmentInjector component = (MusicListFragmentInjector) generatedComponent();
            // Throws ClassCastException unless the component is a MusicListFragmentInjector and this is a
            // MusicListFragment.
            MusicListFragment fragment = (MusicListFragment) this;
            component.inject13();
        }
    }

    @Override
    public final Context getContext() {
        // Example: a detached fragment that was never wrapped gets null; any fragment wrapped
        // earlier gets the cached wrapper.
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
        // Fails when a wrapper already exists for a different activity, which would leave this
        // fragment holding the old host.
        Checks.check(wrapper == null
            || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory with Hilt's fragment factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
