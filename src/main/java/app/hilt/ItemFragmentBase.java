/*
 * Hilt base for an item fragment. Attaching wraps the host context once in a wrapper bound to this
 * fragment and injects members through ItemEntryPoint a single time, and that wrapper is what
 * getContext and the layout inflater then supply.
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

import app.util.ContextUtils;
import app.fragment.BaseFragment;
import util.Checks;
import dagger.hilt.android.internal.managers.ViewComponentManager;

// Hilt-injected fragment base.
public abstract class ItemFragmentBase extends BaseFragment {
    public boolean injected = false;

    public ContextWrapper contextWrapper;

    public boolean usesWrapper;

    @Override
    public final void injectOnce() {
        // Because injected is set before injectItem, repeated attaches inject at most once.
        if (!injected) {
            injected = true;
            ItemEntryPoint entryPoint = (ItemEntryPoint) generatedComponent();
            // Requires the runtime class to be ItemFragment; otherwise ClassCastException.
            ItemFragment host = (ItemFragment) this;
            entryPoint.injectItem();
        }
    }

    @Override
    public final Context getContext() {
        // Null when both the fragment context is null and usesWrapper is false; otherwise the
        // wrapper, built on demand.
        if (super.getContext() == null && !usesWrapper) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    private void ensureContextWrapper() {
        // First call wins: the wrapper and usesWrapper are set once and reused by every later
        // call.
        if (contextWrapper == null) {
            Context context = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            usesWrapper = ContextUtils.isGetContextFixDisabled(super.getContext());
        }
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
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    @CallSuper
    @MainThread
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Context context = contextWrapper;
        // A second attach must reach the same activity as the cached wrapper, which
        // ensureContextWrapper never replaces.
        Checks.checkState(context == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(context) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }
}
