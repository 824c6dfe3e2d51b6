/*
 * Forwards an integer result to an optional wrapped callback. Whether or not that callback exists,
 * it then records the result as the "result" parameter of the DacEvent and sends it with
 * OidcSessionManager.appContext.
 */
package com.ixvano.android.openidconnectsdk.auth;

import app.session.AppContextHolder;
import app.util.OidcLog;

/*
    APP/SDK間のコールバック
 */
public final class ResultCallbackWrapper implements AppContextHolder.ResultCallback {
    public final AppContextHolder.ResultCallback delegate;
    public final DacEvent sink;

    @Override
    public void onResult(int result) {
        // The delegate may be null; the event below is still sent.
        if (this.delegate != null) {
            OidcLog.debug();
            this.delegate.onResult(result);
        }
        // The event parameter holds the decimal string form, so 3 is sent as "3".
        String strResult = String.valueOf(result);
        this.sink.addParam("result", strResult);
        this.sink.sendEvent(OidcSessionManager.appContext);
    }

    public ResultCallbackWrapper(AppContextHolder.ResultCallback delegate, DacEvent sink) {
        this.delegate = delegate;
        this.sink = sink;
    }

}
