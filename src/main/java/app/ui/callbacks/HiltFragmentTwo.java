/*
 * Base for a fragment that must also be a LibraryFragment. It sets up a Hilt context wrapper and
 * calls onReady on the generated component, cast to ReadyListener, at most once. Each onAttach
 * overload builds the wrapper through ensureComponentContext and then calls injectOnce. getContext
 * returns the cached wrapper, and the layout inflater gets its own fresh wrapper.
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

public abstract class HiltFragmentTwo extends BaseFragment {
    /**
     * Created on first need and then reused; null before the fragment has any context.
     */
    public ContextWrapper componentContext;
    public boolean hasHiltContext;
    /**
     * Flipped first, so two attach callbacks, or a failed call, never lead to a second onReady.
     */
    public boolean injected;

    public HiltFragmentTwo() {
        injected = false;
    }

    private void ensureComponentContext() {
        if (componentContext == null) {
            Context context = super.getContext();
            // Runs only while componentContext is null, so the first host context is the one
            // wrapped.
            componentContext = FragmentComponentManager.createContextWrapper(context, this);
            hasHiltContext = ContextUtils.isHiltContext(super.getContext());
        }
    }

    @Override
    public final void injectOnce() {
        if (!injected) {
            injected = true;
            ReadyListener component = (ReadyListener) generatedComponent();
            // Throws ClassCastException unless the component is a ReadyListener and this is a
            // LibraryFragment.
            LibraryFragment fragment = (LibraryFragment) this;
            component.onReady();
        }
    }

    @Override
    public final Context getContext() {
        // Example: before attach, super is null and hasHiltContext is false, so the result is
        // null; once wrapped, the cached wrapper is the result.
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
        // Fails only when an existing wrapper points to a different activity than the one now
        // attaching.
        Checks.check(wrapper == null
            || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the superclass factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
