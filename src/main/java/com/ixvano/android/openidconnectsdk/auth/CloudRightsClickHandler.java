package com.ixvano.android.openidconnectsdk.auth;

import java.util.concurrent.atomic.AtomicReference;

import com.google.gson.reflect.TypeToken;

public final class CloudRightsClickHandler {

    public static final AtomicReference<CloudRightsClickHandler> instance = new AtomicReference<>();

    public CloudRightsClickHandler() {
        // Creating an anonymous TypeToken subclass is the constructor's only effect.
        new TypeToken<Object>() {};
    }
}
