package app.ocsp;

import org.bouncycastle.cert.ocsp.OCSPResp;
import com.ixvano.android.ocsplib.exception.OcspRequestException;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Each fetch thread reports here. The waiter wakes on the first response, or after the last thread
 * reports.
 */
public final class OcspResponseListener implements OcspUtil.OcspFetchThread.ResultListener {
    @Override
    public void onResponse(int requestKey, OCSPResp ocsp, OcspRequestException error) {
        OcspUtil.sessionPrefix(requestKey);

        OcspUtil.ResponseWaiter waiter;
        final ConcurrentHashMap<Integer, OcspUtil.ResponseWaiter> pendingRequests = OcspUtil.pendingRequests;
        synchronized (pendingRequests) {
            // An absent waiter means the request is finished, and this result is dropped.
            waiter = pendingRequests.get(requestKey);
        }
        if (waiter == null) {
            // the waiter has already been removed.
            OcspUtil.sessionPrefix(requestKey);
            return;
        }
        synchronized (waiter.lock) {
            --waiter.pendingThreads;
            // These fields hold the latest report until a response arrives, so after every thread
            // fails the waiter sees the last error.
            if (waiter.response == null) {
                waiter.response = ocsp;
                waiter.error = error;
            }
            // 成功した場合は、すぐに通知する
            // 回数を記録しておく、あとで通知されたとき、残り回数>0 ならば、エラーのケースなので、最後がエラーでも待つ
            if (ocsp != null || waiter.pendingThreads <= 0) {
                OcspUtil.sessionPrefix(requestKey);
                waiter.lock.notify();
            }
            else {
                if (error != null) {
                    OcspUtil.sessionPrefix(requestKey);
                    error.getMessage();
                }
            }
        }
    }
}
