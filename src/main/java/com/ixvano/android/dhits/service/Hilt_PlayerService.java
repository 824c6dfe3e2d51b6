/*
 * Base media session service that lazily creates its Hilt component manager and injects itself
 * once in onCreate. generatedComponent builds the manager under a lock, and onCreate uses that
 * component to inject before the superclass starts.
 */
package com.ixvano.android.dhits.service;

import androidx.annotation.CallSuper;
import androidx.media3.session.MediaSessionService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import player.internal.PlayerServiceComponent;

public abstract class Hilt_PlayerService extends MediaSessionService implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    // Generated component holder
    public volatile ServiceComponentManager componentManager;
    /**
     * Lock guarding the one-time creation of componentManager.
     */
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile read skips locking once set, and the re-check under
        // the lock stops two threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    @CallSuper
    public void onCreate() {
        if (!injected) {
            // Injection runs before super.onCreate(), so injected members are already set when the
            // base service's onCreate runs.
            injected = true;
            ((PlayerServiceComponent) generatedComponent()).injectPlayerService((PlayerService) this);
        }
        super.onCreate();
    }
}
