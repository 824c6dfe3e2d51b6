/*
 * Hilt base on ContextFragmentBase whose attach path creates one context wrapper bound to this
 * fragment and performs WidgetEntryPoint injection once. The wrapper replaces the plain context in
 * getContext and in the layout inflater.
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
import util.Checks;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class InjectableHostBase extends ContextFragmentBase {
    public boolean injected = false;

    public boolean usesWrapper;
    public ContextWrapper contextWrapper;

    @Override
    public final void injectOnce() {
        // The flag flips before injecting, so either onAttach overload running again skips this
        // block.
        if (!injected) {
            injected = true;
            WidgetEntryPoint entryPoint = (WidgetEntryPoint) generatedComponent();
            // Throws ClassCastException unless this object is an InjectableHost.
            InjectableHost host = (InjectableHost) this;
            entryPoint.injectWidget();
        }
    }

    @Override
    public final Context getContext() {
        // Returns null only when no context exists yet and usesWrapper is false.
        if (super.getContext() == null && !usesWrapper) {
            return null;
        } else {
            ensureContextWrapper();
            return contextWrapper;
        }
    }

    private void ensureContextWrapper() {
        // usesWrapper is computed once, from the first context wrapped, and is never reassigned in
        // this class.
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
        // Cloning keeps the inflater's settings while giving it a context bound to this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    @CallSuper
    @MainThread
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Context context = contextWrapper;
        // Compares against the wrapper from an earlier attach; with none cached the check passes.
        Checks.checkState(context == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(context) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }
}
