/*
 * Base for a tabbed pager fragment that hands out a wrapped host context and runs its component
 * hook once. Each onAttach overload calls super, builds the wrapper lazily and then calls inject.
 * The Activity overload first checks that any cached wrapper maps to the same activity. Here
 * inject casts the generated component to PlayPagerFragmentInjector and calls
 * injectPlayPagerFragment. The view-model factory is wrapped by DefaultViewModelFactories.
 */
package app.ui.callbacks;

import android.content.ContextWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.fragment.TabbedPagerFragment;
import util.Checks;
import app.util.ContextUtils;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class HiltFragmentB extends TabbedPagerFragment {
  public ContextWrapper contextWrapper;
  public boolean contextAttached;
  public boolean injected = false;

  @Override
  @CallSuper
  public final void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  @CallSuper
  @MainThread
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A null wrapper means first attach. Otherwise its activity must be the same object, since the
    // cached wrapper is kept for the fragment's life.
    Checks.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    ensureContextWrapper();
    inject();
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      // Built once, from whatever base context is present on that first call. contextAttached
      // records its attached state then and is never cleared.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAttached = ContextUtils.isAttached(super.getContext());
    }
  }
  @Override
  public final Context getContext() {
    // Null only while no attached base context has been seen. Once contextAttached is true, a
    // wrapper already exists and is returned unchanged.
    if (super.getContext() == null && !contextAttached) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final void inject() {
    if (!injected) {
      // The flag flips before the casts. If either cast throws ClassCastException, later attaches
      // skip injection.
      injected = true;
      PlayPagerFragmentInjector component = (PlayPagerFragmentInjector) generatedComponent();
      // Verifies that this fragment is the expected subclass.
      PlayPagerFragment fragment = (PlayPagerFragment) this;
      component.injectPlayPagerFragment();
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
