/*
 * Hilt base for a fragment injected through TabEntryPoint. On attach it wraps the host context
 * once in a wrapper bound to this fragment and injects members once, then serves that wrapper from
 * getContext and a cloned layout inflater.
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
public abstract class DeleteMyHitsCacheFragmentBase extends BaseFragment {
    public boolean injected = false;

    public ContextWrapper contextWrapper;

    public boolean usesWrapper;

    @Override
    public final void injectOnce() {
        // Setting the flag before the call keeps the second onAttach overload from injecting
        // again.
        if (!injected) {
            injected = true;
            TabEntryPoint entryPoint = (TabEntryPoint) generatedComponent();
            // Requires this object to be an InformationListFragment; any other subclass throws
            // ClassCastException here.
            InformationListFragment host = (InformationListFragment) this;
            entryPoint.injectTab();
        }
    }

    @Override
    public final Context getContext() {
        // The null case applies only before a context is known and while usesWrapper is false.
        if (super.getContext() == null && !usesWrapper) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    private void ensureContextWrapper() {
        // Lazily created once; later calls keep the first wrapper and the first usesWrapper value.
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
        // Read before ensureContextWrapper, so a first attach, with nothing cached, always passes
        // the check.
        Context context = contextWrapper;
        Checks.checkState(context == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(context) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }
}
