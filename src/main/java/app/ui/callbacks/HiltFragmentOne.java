/*
 * Base for a fragment that must also be an ArtistDetailFragment, wiring up its Hilt context and
 * its injection. The component is cast to FragmentComponentImpl, and its
 * injectLibraryArtistMusicsFragment method receives this fragment once per instance. getContext
 * and both attach paths share the one wrapper cached in componentContext. The inflater gets a
 * wrapper of its own, and the view model factory goes through Hilt's fragment factory.
 */
package app.ui.callbacks;

import android.content.ContextWrapper;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import app.di.FragmentComponentImpl;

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

public abstract class HiltFragmentOne extends BaseFragment {
    /**
     * Stays null until the first attach or context request, then is reused for the fragment's
     * lifetime.
     */
    public ContextWrapper componentContext;
    public boolean hasHiltContext;
    /**
     * Guards against a second injection when onAttach(Context) and onAttach(Activity) both run for
     * one attach.
     */
    public boolean injected;

    public HiltFragmentOne() {
        injected = false;
    }

    private void ensureComponentContext() {
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext = FragmentComponentManager.createContextWrapper(context, this);
            hasHiltContext = ContextUtils.isHiltContext(super.getContext());
        }
    }

    @Override
    public final void injectOnce() {
        if (!injected) {
            // Set first, so an injection that throws is not attempted again on a later attach.
            injected = true;
            FragmentComponentImpl component = (FragmentComponentImpl) generatedComponent();
            // Throws ClassCastException unless the component is the fragment component and this is an
            // ArtistDetailFragment.
            ArtistDetailFragment fragment = (ArtistDetailFragment) this;
            component.injectLibraryArtistMusicsFragment(fragment);
        }
    }

    @Override
    public final Context getContext() {
        // Example: before any attach, super gives null and hasHiltContext is false, so the result
        // is null rather than a new wrapper.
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
        // A wrapper kept from an earlier attach must belong to this same activity; otherwise the
        // check fails.
        Checks.check(wrapper == null
            || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the superclass default factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
