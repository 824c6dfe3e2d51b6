/*
 * Fragment base that wraps its host context with FragmentComponentManager on attach and then calls
 * injectOnce, which casts generatedComponent() to DialogFragmentInjector and calls inject19.
 * getContext and onGetLayoutInflater expose the wrapped context, and
 * getDefaultViewModelProviderFactory routes the default factory through Hilt's
 * DefaultViewModelFactories. This class only ever sets contextWrapper, hasBaseContext and injected
 * and never clears them, so in this class wrapping and injection each happen at most once per
 * instance. Concrete subclasses must be WebViewFragment instances because injectOnce casts this to
 * that type.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import app.coroutines.StateChecks;
import app.fragment.BaseFragment;
import app.util.ContextUtils;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Base fragment that wraps its context for Hilt and injects itself once on attach.
 */
public abstract class HiltFragmentBaseF
        extends BaseFragment{

    public ContextWrapper contextWrapper;
    public boolean hasBaseContext;
    public boolean injected = false;

    public HiltFragmentBaseF() {
        super();
    }

    @Override
    @CallSuper
    @MainThread
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // The first attach passes because the wrapper is null; later attaches must resolve to the
        // same Activity, or checkState fails.
        StateChecks.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    @CallSuper
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    public final Context getContext() {
        // Gives null only when detached and hasBaseContext is false; otherwise it gives the
        // wrapper.
        if (super.getContext() == null && !this.hasBaseContext) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        LayoutInflater wrappedInflater = layoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(layoutInflater, this));
        return wrappedInflater;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands the fragment and the superclass factory to DefaultViewModelFactories, whose result
        // is the factory view models here are created with.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            Context context = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            hasBaseContext = ContextUtils.isGetContextFixDisabled(super.getContext());
        }
    }

    // Injects through the generated component only on the first call.
    @Override
    public final void injectOnce() {
        // injected is set before injecting, so both onAttach overloads together trigger injection
        // only once.
        if (!injected) {
            injected = true;
            DialogFragmentInjector injector = (DialogFragmentInjector)generatedComponent();
            // This cast throws ClassCastException unless the concrete fragment is a
            // WebViewFragment.
            WebViewFragment fragment = (WebViewFragment) this;
            injector.inject19();
        }
    }
}
