/*
 * Checks two paths of the OpenID Connect SDK under Robolectric with a plain Application. Two tests
 * save an AuthSession through OidcSessionManager.AuthStore, deliver ACTION_MY_PACKAGE_REPLACED
 * straight to OpenidconnectsdkBroadcastReceiver and read the session back. The client secret comes
 * back empty, while the service key is kept, along with any stored response's code and state. The
 * third test sets AuthenticationActivity's auth type and request by hand and feeds it a callback
 * result. It checks that a matching state finishes the activity with result 0.
 * OidcSessionManager.getInstance is called at the start of each test, before the store or the
 * activity is used.
 */
package com.ixvano.android.openidconnectsdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixvano.android.openidconnectsdk.auth.broadcastreceiver.OpenidconnectsdkBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OpenidconnectsdkBroadcastReceiverTest {

    @Test
    public void appUpdateDropsTheStoredClientSecret() {
        Context context = RuntimeEnvironment.getApplication();
        OidcSessionManager.getInstance(context);
        OidcSessionManager.AuthStore store = OidcSessionManager.AuthStore.getInstance(context);
        AuthorizationServiceConfiguration config = new AuthorizationServiceConfiguration(
                Uri.parse("https://idp.test/authorize"), Uri.parse("https://idp.test/token"), null,
                Uri.parse("https://idp.test/userinfo"), "https://idp.test", "s3cret", 1, "service-key");
        AuthorizationRequest request = new AuthorizationRequest.Builder(config, "client", "code",
                Uri.parse("https://app.test/callback")).setScope("openid").build();
        AuthSession session = new AuthSession(config);
        // The response is built from a callback URI that carries the request's own state and code
        // abc, so the saved session holds a response whose state matches its request.
        session.authorizationResponse = new TokenResponse.Builder(request)
                .fromUri(Uri.parse("https://app.test/callback?state=" + request.state + "&code=abc")).build();
        store.saveConfiguration(session);

        // onReceive is called directly with the package-replaced action; no broadcast goes through
        // the system.
        new OpenidconnectsdkBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));

        TokenResponse updated = store.getConfiguration().authorizationResponse;
        // The secret is read through the stored response's request configuration, so the empty
        // value reaches that nested configuration too, while the neighbouring fields keep their
        // values.
        assertEquals("", updated.request.configuration.clientSecret);
        assertEquals("service-key", updated.request.configuration.serviceKey);
        assertEquals("abc", updated.authorizationCode);
        assertEquals(request.state, updated.state);
    }

    @Test
    public void signInResponseWithMatchingStateFinishesWithSuccess() {
        OidcSessionManager.getInstance(RuntimeEnvironment.getApplication());
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).get();
        // The fields are set on an activity that was built but never created, so no lifecycle code
        // runs before onActivityResult.
        activity.authType = 2;
        activity.authRequest = new AuthRequest(Uri.parse("https://idp.test/auth"), Uri.parse("https://app.test/callback"),
                null, "st", "service-key", null, null, null, null, null, null, null);

        // The state st in the callback equals the state passed to AuthRequest.
        activity.onActivityResult(1, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("https://app.test/callback?state=st&token=tok&rpotp=otp")));

        assertTrue(activity.isFinishing());
        // A default of -1 makes a missing result extra fail the check instead of reading as 0.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("result", -1));
    }

    @Test
    public void appUpdateDropsTheSecretOfASessionWithoutResponse() {
        Context context = RuntimeEnvironment.getApplication();
        OidcSessionManager.getInstance(context);
        OidcSessionManager.AuthStore store = OidcSessionManager.AuthStore.getInstance(context);
        // No authorization response is attached, so this covers the receiver on a session that
        // holds only its configuration.
        store.saveConfiguration(new AuthSession(new AuthorizationServiceConfiguration(
                Uri.parse("https://idp.test/authorize"), Uri.parse("https://idp.test/token"), null,
                Uri.parse("https://idp.test/userinfo"), "https://idp.test", "s3cret", 1, "service-key")));

        new OpenidconnectsdkBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));

        assertEquals("", store.getConfiguration().configuration.clientSecret);
        assertEquals("service-key", store.getConfiguration().configuration.serviceKey);
    }
}
