package com.ixvano.android.openidconnectsdk.auth;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * Receives the redirect that ends an authentication page and leaves its URI where the waiting
 * AuthenticationActivity reads it when it resumes, then closes.
 */
public class RedirectActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null) {
            OidcSessionManager.rpCookieUri = data;
        }
        finish();
    }
}
