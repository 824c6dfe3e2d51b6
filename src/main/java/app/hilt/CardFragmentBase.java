/*
 * Hilt setup for a fragment: a lazily built context wrapper bound to this fragment, handed out by
 * getContext and the layout inflater, and one-time member injection through the generated
 * component, started from either onAttach overload.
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

public abstract class CardFragmentBase extends BaseFragment {
    public ContextWrapper contextWrapper;
    public boolean injected = false;
    public boolean usesWrapper;

    @Override
    public final void injectOnce() {
        if (!injected) {
            injected = true;
            CardEntryPoint entryPoint = (CardEntryPoint) generatedComponent();
            // This cast needs the concrete class to be CardFragment, or it throws
            // ClassCastException.
            CardFragment host = (CardFragment) this;
            entryPoint.injectCard();
        }
    }

    @Override
    public final Context getContext() {
        // Example: before attach, super.getContext() is null and usesWrapper is false, so null
        // comes back; after a wrap with usesWrapper true, the old wrapper is returned instead.
        if (super.getContext() == null && !usesWrapper) {
            return null;
        } else {
            ensureContextWrapper();
            return contextWrapper;
        }
    }

    private void ensureContextWrapper() {
        // Only the first call builds the wrapper and sets usesWrapper; both then stay fixed.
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
        // Uses the wrapper cached by an earlier attach, if any, so a second attach must resolve to
        // the same activity.
        Checks.checkState(context == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(context) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }
}
