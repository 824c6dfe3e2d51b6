/*
 * Empty package-private Intent subclass that adds no fields or behavior.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.content.Intent;

class IdAppServiceBridge$1 extends Intent {
}
