/*
 * Base for a fragment that must also be a TabFragment. It gives that fragment a Hilt-aware context
 * and runs its injection once. Both onAttach overloads first build the cached context wrapper and
 * then call injectOnce, which marks itself done and calls inject12 on the generated component.
 * getContext returns that wrapper, the layout inflater gets a wrapper of its own, and the view
 * model factory is wrapped by Hilt's fragment factory.
 */
package app.ui.callbacks;

import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import app.fragment.BaseFragment;
import app.util.ContextUtils;
import util.Checks;

public abstract class HiltFragmentEight extends BaseFragment {
    /**
     * Created once in ensureComponentContext and reused afterwards; null means the fragment has
     * neither been attached nor been asked for a context yet.
     */
    public ContextWrapper componentContext;
    public boolean hasHiltContext;
    /**
     * Set before the component call, so repeated attaches skip the injection, and a call that
     * throws is not retried.
     */
    public boolean injected;

    public HiltFragmentEight() {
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
            injected = true;
            TabFragmentInjector component = (TabFragmentInjector) generatedComponent();
            // Throws ClassCastException unless the component is a TabFragmentInjector and this is a
            // TabFragment.
            TabFragment fragment = (TabFragment) this;
            component.inject12();
        }
    }

    @Override
    public final Context getContext() {
        // hasHiltContext only becomes true after the wrapper is built. So this returns null only
        // when nothing was ever wrapped and the fragment is currently detached.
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
        // Views inflated through this inflater see a fresh wrapper tied to this fragment instead
        // of the bare host context.
        return parent.cloneInContext(FragmentComponentManager.createContextWrapper(parent, this));
    }

    @Override
    @CallSuper
    @MainThread
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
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
