/*
 * Base activity that registers a context listener at construction, lazily builds its Hilt activity
 * component manager under a lock, and routes default view model creation through Hilt's factories.
 * The public injected flag starts false and any class can read or set it.
 */
package com.ixvano.android.dhits.shared;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import controller.PlayerControllerContextListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_PlayerController extends AppCompatActivity implements GeneratedComponentManager<Object> {
    // Generated component holder
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_PlayerController() {
        // Registering in the constructor puts the listener in place before context-available
        // callbacks fire during creation; the listener receives this instance.
        addOnContextAvailableListener(new PlayerControllerContextListener(this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile read skips locking once set, and the re-check under
        // the lock stops two threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }
    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands the superclass factory to DefaultViewModelFactories, whose returned factory serves
        // this activity's default view model creation.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
