/*
 * Lazily creates its own FragmentComponentManager and uses the component it yields to inject the
 * fragment on attach, alongside wrapping the context and inflater. generatedComponent() builds the
 * manager under componentLock the first time. Both onAttach overloads then cast that component to
 * FragmentInjector and call inject(), gated by injected. getContext returns the cached wrapper,
 * and the default ViewModel factory is routed through ViewModelFactories.forFragment with super's
 * factory.
 */
package app.ui.callbacks;

import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.coroutines.ResultKt;
import app.util.ContextUtils;
import app.viewmodel.ViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Hilt base for a component-host fragment that owns its own component manager. Both onAttach overloads
 * inject inline and must be kept in step.
 */
public abstract class ComponentHostFragmentBase extends Fragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Volatile, so a thread that reads it outside the lock sees a fully built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock;
    public boolean injected;

    public ComponentHostFragmentBase() {
        this.componentLock = new Object();
        this.injected = false;
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked: the unlocked test skips locking once the manager exists, and the second
        // test inside the lock stops two racing threads from each creating a manager.
        if (this.componentManager == null) {
            Object componentLock = this.componentLock;
            synchronized(componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }

        return this.componentManager.generatedComponent();
    }

    /**
     * Caches the wrapper from the first call's context; later calls reuse it even if the host
     * context changes.
     */
    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hasParentContext = ContextUtils.isWrapped(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Example: before any attach, super's context is null and hasParentContext is false, so
        // this returns null; after attach it returns the wrapper.
        if (super.getContext() == null && !this.hasParentContext) {
            return null;
        } else {
            this.ensureContextWrapper();
            return this.contextWrapper;
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.forFragment(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    @CallSuper
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.ensureContextWrapper();
        // With an activity host, the onAttach(Activity) call nested in super.onAttach(context) has
        // already set the flag, so this block skips and injection happens once.
        if (!this.injected) {
            this.injected = true;
            // Fails fast when the component does not inject fragments.
            FragmentInjector injector = (FragmentInjector)this.generatedComponent();
            injector.inject();
        }

    }

    @Override
    @CallSuper
    @MainThread
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean sameActivity;
        ContextWrapper wrapper = this.contextWrapper;
        // True when no wrapper exists yet or the wrapper's activity is this activity; a wrapper
        // tied to a different activity gives false.
        if (wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity) {
            sameActivity = true;
        } else {
            sameActivity = false;
        }

        ResultKt.require(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            // Fails fast when the component does not inject fragments.
            FragmentInjector injector = (FragmentInjector)this.generatedComponent();
            injector.inject();
        }

    }

    public ContextWrapper contextWrapper;
    public boolean hasParentContext;
}
