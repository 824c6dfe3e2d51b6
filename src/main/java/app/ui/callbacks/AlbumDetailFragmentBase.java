/*
 * Gives the fragment a Hilt context wrapper and injects it when it attaches. Either onAttach
 * overload first caches the wrapper, then calls injectIfNeeded, which casts generatedComponent()
 * to AlbumDetailFragmentInjector and passes it this fragment cast to AlbumDetailFragment. The
 * injected flag stops repeat attaches from injecting again. getContext and onGetLayoutInflater
 * hand out the wrapper instead of the raw host context.
 */
package app.ui.callbacks;

import android.content.ContextWrapper;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import app.coroutines.ResultKt;
import app.fragment.BaseFragment;
import app.util.ContextUtils;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class AlbumDetailFragmentBase extends BaseFragment {
    public AlbumDetailFragmentBase() {
        this.injected = false;
    }
    /**
     * Builds the wrapper only once, from the context present on the first call, and records
     * hasParentContext at that same moment.
     */
    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hasParentContext = ContextUtils.isWrapped(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Yields null only before attach when no parent context was recorded; once attached,
        // super's context is non-null and the cached wrapper is returned.
        if (super.getContext() == null && !this.hasParentContext) {
            return null;
        } else {
            this.ensureContextWrapper();
            return this.contextWrapper;
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater into a wrapper, so views inflated for this fragment get a context
        // that refers back to it.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    @CallSuper
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.ensureContextWrapper();
        this.injectIfNeeded();
    }

    /**
     * With an activity host, androidx's onAttach(Context) calls this overload from its super call,
     * so on a first attach the wrapper is still null and the check passes.
     */
    @Override
    @CallSuper
    @MainThread
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean sameActivity;
        ContextWrapper wrapper = this.contextWrapper;
        if (wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity) {
            sameActivity = true;
        } else {
            sameActivity = false;
        }

        ResultKt.require(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContextWrapper();
        this.injectIfNeeded();
    }

    public ContextWrapper contextWrapper;
    public boolean injected;
    public boolean hasParentContext;

    @Override
    public final void injectIfNeeded() {
        if (!this.injected) {
            // Set before injecting, so the nested pair of onAttach calls injects only once.
            this.injected = true;
            AlbumDetailFragmentInjector handler;
            handler = (AlbumDetailFragmentInjector)this.generatedComponent();
            handler.injectAlbumDetailFragment((AlbumDetailFragment)this);
        }

    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
