/*
 * Fragment base for VideoPlayerFragment that owns its FragmentComponentManager: generatedComponent
 * creates the manager on first use under componentLock and returns the manager's component. Each
 * onAttach overload first builds a context wrapper, then on the first attach casts the component
 * to FragmentComponentImpl and injects this as a VideoPlayerFragment. getContext,
 * onGetLayoutInflater and getDefaultViewModelProviderFactory all expose the Hilt-wrapped context
 * or factory instead of the plain ones, and the injected flag and wrapper are shared by both
 * attach paths.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.coroutines.StateChecks;
import app.di.FragmentComponentImpl;
import app.util.ContextUtils;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Hilt base for VideoPlayerFragment: builds its component lazily and injects it once on attach.
 */
public abstract class HiltFragmentBaseRoot extends Fragment implements GeneratedComponentManager<Object>
{
    public ContextWrapper contextWrapper;
    /**
     * Final, so every thread synchronizes on the same object when creating componentManager.
     */
    public final Object componentLock;
    public boolean hasBaseContext;
    /**
     * Volatile so the unlocked null check in generatedComponent sees a fully built manager from
     * another thread.
     */
    public volatile FragmentComponentManager componentManager;
    public boolean injected;

    public HiltFragmentBaseRoot() {
        super();
        this.componentLock = new Object();
        this.injected = false;
    }

    @Override
    @CallSuper
    @MainThread
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;
        // No wrapper yet means the check passes; on a later attach the wrapper's Activity must
        // match the given one, or checkState fails.
        StateChecks.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Set before injecting so the other overload, or a repeated attach, does not inject again;
        // the cast requires this to be a VideoPlayerFragment.
        if (!injected) {
            injected = true;
            ((FragmentComponentImpl) generatedComponent()).injectVideoPlayerFragment((VideoPlayerFragment) this);
        }
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        if (!injected) {
            injected = true;
            ((FragmentComponentImpl) generatedComponent()).injectVideoPlayerFragment((VideoPlayerFragment) this);
        }
    }

    @Override
    public final Context getContext() {
        // Null only when detached and hasBaseContext is false; otherwise the wrapper is returned,
        // built here if needed.
        if (super.getContext() == null && !this.hasBaseContext) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final Object generatedComponent() {
        // The outer check skips locking once the manager exists; the inner check stops two threads
        // that both saw null from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        LayoutInflater wrappedInflater = layoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(layoutInflater, this));
        return wrappedInflater;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory through DefaultViewModelFactories, and view models for this
        // fragment are created through the result.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            Context context = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            // Stored once alongside the wrapper; getContext uses it to decide whether a detached
            // fragment still returns the wrapper.
            hasBaseContext = ContextUtils.isGetContextFixDisabled(super.getContext());
        }
    }
}
