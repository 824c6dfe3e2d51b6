/*
 * Injects the application's dependencies once at startup. The Dagger application component is
 * built from a supplier when first requested, and onCreate triggers injection before handing off
 * to the parent class's onCreate.
 */
package com.ixvano.android.dhits;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import app.di.AppComponent2;
import di.DaggerAppComponent2;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_ReleaseApp extends DhitsApplication implements GeneratedComponentManager<Object> {
  /**
   * Set before injecting, so a second onCreate call skips straight to the parent's onCreate.
   */
  public boolean injected = false;

  /**
   * Builds the component from a context module wrapping this application; the manager holds it
   * after the first request.
   */
  public final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerAppComponent2.builder().applicationContextModule(new ApplicationContextModule((ReleaseApp)Hilt_ReleaseApp.this)).build();
        }
      });

  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  @CallSuper
  @Override
  public final void onCreate() {
    if (!injected) {
      injected = true;
      AppComponent2 component = (AppComponent2) generatedComponent();
      // Fails fast when this application is not a ReleaseApp.
      ReleaseApp app = (ReleaseApp) this;
      component.inject();
    }
    super.onCreate();
  }
}
