/*
 * Abstract ContextFragmentBase subclass that wraps its host context for Hilt and injects itself
 * once through the DialogEntryPoint component. Both onAttach overloads build the wrapper lazily
 * and then call inject, whose injected2 flag stops repeat injection. getContext returns the stored
 * contextWrapper2, and onGetLayoutInflater clones the inflater into a fresh wrapper.
 */
package app.hilt;

import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import util.Checks;
import app.util.ContextUtils;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class HiltBaseFragmentSigma extends ContextFragmentBase {

    /**
     * Null until lazyFragmentContextWrapper builds it; getContext then returns this same object.
     */
    public ContextWrapper contextWrapper2;
    public boolean injected2 = false;
    public boolean hasBaseContext2;

    /**
     * The flag is set before the component call, so later calls are no-ops; the cast throws
     * ClassCastException if the component lacks DialogEntryPoint.
     */
    @Override
    public final void inject() {
        if (!injected2) {
            injected2 = true;
            DialogEntryPoint component = (DialogEntryPoint)generatedComponent();
            AboutFragment fragment = (AboutFragment)this;
            component.injectDialog();
        }
    }

    /**
     * Returns the Hilt context wrapper, or null while detached unless a detached context is allowed.
     */
    @Override
    public final Context getContext() {
        // Example: before the first attach, super.getContext() is null and hasBaseContext2 is
        // false, so null is returned without building a wrapper.
        if (super.getContext() == null && !hasBaseContext2) {
            return null;
        }
        lazyFragmentContextWrapper();
        return contextWrapper2;
    }

    @Override
    @CallSuper
    public final void onAttach(Context context) {
        super.onAttach(context);
        lazyFragmentContextWrapper();
        inject();
    }

    /**
     * The null check limits this to one build, so hasBaseContext2 reflects the base context at
     * that first build.
     */
    private void lazyFragmentContextWrapper() {
        if (contextWrapper2 == null) {
            Context context = super.getContext();
            contextWrapper2 = FragmentComponentManager.createContextWrapper(context, this);
            hasBaseContext2 = ContextUtils.allowsDetachedContext(super.getContext());
        }
    }

    /**
     * Every call makes a new wrapper around the inflater instead of reusing contextWrapper2.
     */
    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated here get a Hilt-aware context.

        return layoutInflater
                .cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @CallSuper
    @MainThread
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // An existing wrapper must belong to the activity being attached.
        Checks.checkState(
                        contextWrapper2 == null
                                || FragmentComponentManager.findActivity(contextWrapper2) == activity,
                        "onAttach called multiple times with different Context! Hilt Fragments should"
                                + " not be retained.");
        lazyFragmentContextWrapper();
        inject();
    }

}
