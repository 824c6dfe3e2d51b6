package com.ixvano.android.openidconnectsdk.auth;

import java.util.concurrent.atomic.AtomicReference;

import types.TypeHolder;

public final class CloudRightsClickHandler {

    public static final AtomicReference<CloudRightsClickHandler> instance = new AtomicReference<>();

    public CloudRightsClickHandler() {
        // Creating an anonymous TypeHolder subclass is the constructor's only effect.
        new TypeHolder() {};
    }
}
