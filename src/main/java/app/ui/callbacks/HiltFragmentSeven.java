/*
 * Base for a fragment that must also be a MusicHistoryFragment. It gives that fragment a Hilt
 * context wrapper and calls reset on the generated component at most once. The wrapper is built
 * lazily by ensureComponentContext, which both onAttach overloads call before injectOnce.
 * getContext returns the same cached wrapper, and onGetLayoutInflater clones the parent inflater
 * with a fresh wrapper.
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

public abstract class HiltFragmentSeven extends BaseFragment {
    /**
     * Cached wrapper; once set it is never replaced, even if the fragment later attaches
     * elsewhere.
     */
    public ContextWrapper componentContext;
    /**
     * True only if the host context was a Hilt context when the wrapper was created.
     */
    public boolean hasHiltContext;
    public boolean injected;

    public HiltFragmentSeven() {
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
            // Marked before the component call, so neither a repeat attach nor a throwing call
            // triggers a second run.
            injected = true;
            MusicHistoryFragmentInjector component = (MusicHistoryFragmentInjector) generatedComponent();
            // Throws ClassCastException unless the component is a MusicHistoryFragmentInjector and this is a
            // MusicHistoryFragment.
            MusicHistoryFragment fragment = (MusicHistoryFragment) this;
            component.reset();
        }
    }

    @Override
    public final Context getContext() {
        // The cached wrapper is returned whenever one exists; null is returned only for a fragment
        // that has never been wrapped and is detached.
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
        // Attaching again to the same activity passes; a different activity fails, since
        // componentContext still wraps the old host.
        Checks.check(wrapper == null
            || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // View models are created through Hilt's fragment factory, with the superclass factory as
        // its fallback.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
