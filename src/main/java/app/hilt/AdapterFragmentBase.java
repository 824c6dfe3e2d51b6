/*
 * Adds Hilt injection to a fragment. Either onAttach overload builds one context wrapper bound to
 * this fragment, then injects members once through the generated component. getContext and
 * onGetLayoutInflater hand out that binding, and view models get Hilt's fragment factory.
 */
package app.hilt;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import app.util.ContextUtils;
import app.fragment.BaseFragment;
import util.Checks;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class AdapterFragmentBase extends BaseFragment {
    public ContextWrapper contextWrapper;

    public boolean injected = false;

    public boolean usesWrapper;

    @Override
    public final void injectOnce() {
        // The flag is set first, so repeat attaches from either overload never inject twice.
        if (!injected) {
            injected = true;
            AdapterEntryPoint entryPoint = (AdapterEntryPoint) generatedComponent();
            AdapterFragment host = (AdapterFragment) this;
            entryPoint.injectAdapter();
        }
    }

    @Override
    public final Context getContext() {
        // Null only while no context exists and usesWrapper is false; with usesWrapper true, the
        // cached wrapper is returned even after the fragment loses its context.
        if (super.getContext() == null && !usesWrapper) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    private void ensureContextWrapper() {
        // Built on the first call and never cleared; usesWrapper keeps ContextUtils' answer for
        // that first context.
        if (contextWrapper == null) {
            Context context = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            usesWrapper = ContextUtils.isGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    @CallSuper
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone's context is bound to this fragment, so inflated views can reach its component
        // through their context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    @CallSuper
    @MainThread
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Context context = contextWrapper;
        // Checked before ensureContextWrapper: on the first attach the wrapper is null and the
        // check passes; later, since the wrapper is never rebuilt, it must resolve to this same
        // activity.
        Checks.checkState(context == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(context) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }
}
