package com.ixvano.android.openidsdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A simple {@link android.app.Activity} used to intercept redirects from
 * Custom Tabs (or a browser) to the application. It uses the
 * {@link androidx.localbroadcastmanager.content.LocalBroadcastManager} to communicate this
 * information and the response URI back to {@link ConnectAuthTask}.
 */
public class CustomTabsAuthActivity extends Activity {

  public boolean customTabsStarted = false;
  public Intent customTabsIntent = null;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Restoring customTabsStarted after recreation stops onResume from launching the tab a second
    // time.
    if (savedInstanceState != null) {
      Parcelable saved = savedInstanceState.getParcelable("customTabsIntent");
      // A saved value that is not an Intent is dropped as null, which makes onResume finish
      // without broadcasting.
      Intent customTabsIntentTmp = ((saved != null) && Intent.class.isInstance(saved))
              ? (Intent) saved
              : null;
      customTabsIntent = customTabsIntentTmp;
      customTabsStarted = savedInstanceState.getBoolean("customTabsStarted", false);
    } else {
      Intent its = getIntent();
      if (its != null) {
        Parcelable ca = its.getParcelableExtra("customTabsIntent");
        customTabsIntent = ((ca != null) && Intent.class.isInstance(ca))
                ? (Intent) ca
                : null;
      }
    }
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Without setIntent, onResume would read the original launch intent, which has no redirect
    // URI.
    setIntent(intent);
  }

  // If the user is redirected to the activity (and not back-ed out of)
  // broadcast the result data from the authorization activity.
  @Override
  public final void onResume() {
    super.onResume();
    // The activity started with an intent firing VIEW will have
    // the uri as the intent data.
    Uri responseData = getIntent().getData();
    String uri;
    if (responseData != null) {
      // The redirect is intercepted by the Custom Tabs service or a
      // browser separately. A second instance of this activity
      // will connect to ConnectAuthTask and will deliver the
      // response uri.
      uri = responseData.toString();
      Intent intent = new Intent("com.ixvano.android.openidsdk.auth.action.CUSTOMTAB_RESULT");
      intent.putExtra("com.ixvano.android.openidsdk.auth.RESPONSE_URI", uri);
      LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
      finish();
      return;
    }
    // The first resume launches the tab. Setting the flag makes the next resume count as a return
    // from it.
    if (!customTabsStarted) {
      if (customTabsIntent != null) {
        // The customTabsIntent is valid and the tabs have not been started
        // before. Let's invoke them now.
        startActivity(customTabsIntent);
        customTabsStarted = true;
        return;
      }
      // With no tab intent there is nothing to show, so the activity closes without any broadcast.
      finish();
      return;
    }
    // あらかじめ finish が呼ばれていない限り CustomTabsAuthActivity に復帰しているので
    // 復帰してきた場合はキャンセルと判断する。
    Intent intent = new Intent("com.ixvano.android.openidsdk.auth.action.CUSTOMTAB_RESULT");
    intent.putExtra("com.ixvano.android.openidsdk.auth.USER_CANCELED", true);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    finish();
    return;
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Both values are saved so a recreated activity neither relaunches the tab nor loses the
    // intent.
    outState.putBoolean("customTabsStarted", customTabsStarted);
    outState.putParcelable("customTabsIntent", customTabsIntent);
  }
}
