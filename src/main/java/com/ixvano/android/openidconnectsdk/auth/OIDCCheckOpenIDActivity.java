package com.ixvano.android.openidconnectsdk.auth;

/**
 * Request activity that checks the OpenID through the ID-manager app: it registers the SDK's event receiver
 * with the app's custom service, and failures finish it with the mapped error code.
 */
public class OIDCCheckOpenIDActivity extends OIDCBaseActivity {
    @Override
    public int doRequest() {
        return requestAuthToken();
    }

    @Override
    public int toErrorCode(int code) {
        return DebugLog.mapErrorCode(this, code);
    }
}
