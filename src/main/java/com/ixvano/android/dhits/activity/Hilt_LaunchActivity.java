/*
 * Adds Hilt injection to LaunchActivity while keeping its state private. A context listener calls
 * inject, and inject casts the component to ReceiverComponent and calls injectReceiver once.
 * getComponentManager builds the manager lazily through the overridable createComponentManager
 * hook. generatedComponent and componentManager both go through that single manager.
 */
package com.ixvano.android.dhits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_LaunchActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();
    /**
     * Guards inject, so repeated calls do nothing after the first, including direct calls, since
     * inject is public.
     */
    private boolean injected = false;

    public Hilt_LaunchActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public final void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public dagger.hilt.internal.GeneratedComponentManager<Object> componentManager() {
        return this.getComponentManager();
    }

    /**
     * When called from getComponentManager, this runs at most once per instance, inside the lock.
     */
    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Unlike generatedComponent, this is not final, so subclasses may replace Hilt's wrapping
        // of the inherited factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = this.createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ReceiverComponent component = (ReceiverComponent) this.generatedComponent();
            LaunchActivity activity = (LaunchActivity) this;
            component.injectReceiver();
        }
    }
}
