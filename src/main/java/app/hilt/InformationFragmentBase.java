/*
 * Layers Hilt onto ContextFragmentBase for a page fragment. Attaching builds a single context
 * wrapper bound to this fragment and runs PageEntryPoint injection once, and getContext and
 * onGetLayoutInflater expose that wrapper in place of the raw context.
 */
package app.hilt;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.content.ContextWrapper;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import app.util.ContextUtils;
import util.Checks;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class InformationFragmentBase extends ContextFragmentBase {
    public boolean usesWrapper;
    public ContextWrapper contextWrapper;
    public boolean injected = false;

    @Override
    public final void injectOnce() {
        // Guarded so injection runs at most once per instance, however many attaches occur.
        if (!injected) {
            injected = true;
            PageEntryPoint entryPoint = (PageEntryPoint) generatedComponent();
            // The concrete class must be InformationFragment, or this cast throws
            // ClassCastException.
            InformationFragment host = (InformationFragment) this;
            entryPoint.injectPage();
        }
    }

    @Override
    public final android.content.Context getContext() {
        // With usesWrapper true, the cached wrapper is still returned after super.getContext()
        // turns null.
        if (super.getContext() == null && !usesWrapper) {
            return null;
        } else {
            ensureContextWrapper();
            return contextWrapper;
        }
    }

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            android.content.Context context = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            usesWrapper = ContextUtils.isGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    @CallSuper
    public final void onAttach(android.content.Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    public final android.view.LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        android.view.LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context bound to this fragment rather than only the host's.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    @CallSuper
    @MainThread
    public final void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        android.content.Context parent = contextWrapper;
        // The check passes on first attach, when parent is null; afterwards the never-rebuilt
        // wrapper must lead back to the activity now attaching.
        Checks.checkState(parent == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(parent) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }
}
