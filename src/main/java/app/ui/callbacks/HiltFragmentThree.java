/*
 * Base for a fragment that must also be a LibraryMusicFragment, built on IndexBaseFragment rather
 * than BaseFragment. It provides a Hilt context wrapper and calls refresh on the generated
 * component at most once. Both onAttach overloads create the wrapper through
 * ensureComponentContext before injectOnce runs. getContext returns that cached wrapper, and
 * onGetLayoutInflater supplies inflated views with a fresh one.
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
import app.fragment.IndexBaseFragment;
import app.util.ContextUtils;
import util.Checks;

public abstract class HiltFragmentThree extends IndexBaseFragment {
    /**
     * Kept once created; a new host context never replaces it.
     */
    public ContextWrapper componentContext;
    public boolean hasHiltContext;
    /**
     * Set before the component call, so injection is not repeated on a later attach, even after an
     * exception.
     */
    public boolean injected;

    public HiltFragmentThree() {
        injected = false;
    }

    private void ensureComponentContext() {
        if (componentContext == null) {
            Context context = super.getContext();
            // The null test on componentContext means this wrapping happens only on the first
            // call.
            componentContext = FragmentComponentManager.createContextWrapper(context, this);
            hasHiltContext = ContextUtils.isHiltContext(super.getContext());
        }
    }

    @Override
    public final void injectOnce() {
        if (!injected) {
            injected = true;
            LibraryMusicFragmentInjector component = (LibraryMusicFragmentInjector) generatedComponent();
            // Throws ClassCastException unless the component is a LibraryMusicFragmentInjector and this is a
            // LibraryMusicFragment.
            LibraryMusicFragment fragment = (LibraryMusicFragment) this;
            component.refresh();
        }
    }

    @Override
    public final Context getContext() {
        // Returns null only when the fragment is detached and no wrapper was ever made; otherwise
        // returns the cached wrapper.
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
        // The check passes on a first attach or a same-activity reattach, and fails when the
        // cached wrapper belongs to another activity.
        Checks.check(wrapper == null
            || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory decorates the superclass default factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
