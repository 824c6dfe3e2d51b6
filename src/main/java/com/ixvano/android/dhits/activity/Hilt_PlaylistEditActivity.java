/*
 * Base for PlaylistEditActivity whose listener injects through the component cast to
 * MainActivityComponent. generatedComponent creates the manager on its first call, and the default
 * view-model factory is wrapped by Hilt's.
 */
package com.ixvano.android.dhits.activity;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_PlaylistEditActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_PlaylistEditActivity() {
        // No context exists yet in the constructor, so the listener fires later, when
        // ComponentActivity signals context availability in onCreate.
        this.addOnContextAvailableListener(new PlaylistEditActivityListener(this));
    }

    @Override
    public final Object generatedComponent() {
        // For example, the first call finds null, locks and creates the manager; every later call
        // skips the lock.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
