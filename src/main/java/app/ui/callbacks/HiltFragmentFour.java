/*
 * Base for a fragment that must also be a WordSearchFragment. It gives that fragment a Hilt
 * context wrapper and passes the fragment to the component's inject method at most once.
 * ensureComponentContext builds the wrapper when it is first needed. Both onAttach overloads call
 * it before injectOnce, and getContext returns the wrapper afterwards.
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

public abstract class HiltFragmentFour extends BaseFragment {
    public ContextWrapper componentContext;
    public boolean hasHiltContext;
    /**
     * Flipped before the component call, so a repeat attach, or an injection that throws, does not
     * inject again.
     */
    public boolean injected;

    public HiltFragmentFour() {
        injected = false;
    }

    private void ensureComponentContext() {
        // Runs only while componentContext is null, so the first host context is the one wrapped
        // for good.
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext = FragmentComponentManager.createContextWrapper(context, this);
            hasHiltContext = ContextUtils.isHiltContext(super.getContext());
        }
    }

    @Override
    public final void injectOnce() {
        if (!injected) {
            injected = true;
            WordSearchFragmentInjector component = (WordSearchFragmentInjector) generatedComponent();
            // Throws ClassCastException unless the component is a WordSearchFragmentInjector and this is a
            // WordSearchFragment.
            WordSearchFragment fragment = (WordSearchFragment) this;
            // The cast fragment itself is the argument handed to the component.
            component.inject(fragment);
        }
    }

    @Override
    public final Context getContext() {
        // Returns null only while no wrapper exists and the host gives no context; otherwise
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
        // Returns a copy of the parent inflater that uses a new wrapper tied to this fragment.
        return parent.cloneInContext(FragmentComponentManager.createContextWrapper(parent, this));
    }

    @Override
    @CallSuper
    @MainThread
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Rejects reattaching to a different activity, because the wrapper built for the first one
        // is kept.
        Checks.check(wrapper == null
            || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
