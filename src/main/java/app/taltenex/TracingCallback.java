/*
 * Wraps an OkHttp Callback so each outcome of an asynchronous call is recorded before the original
 * callback runs. The constructor makes a fresh NetworkRequestMetricBuilder from the given
 * MetricsReporter. On failure, the URL, method and caller-supplied start time are filled in and
 * passed with the timer to androidx.collection.d.d. On response, the first-byte time and the
 * response go to FirebasePerfOkHttpClient.a.
 */
package app.taltenex;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.perf.util.Timer;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import app.metrics.NetworkRequestMetricBuilder;
import app.transport.MetricsReporter;

public final class TracingCallback implements Callback {
  public final Callback delegate;
  public final NetworkRequestMetricBuilder metrics;
  public final Timer timer;
  public final long requestStartTime;

  public TracingCallback(
      Callback delegate, MetricsReporter builder, Timer timer, long requestStartTime) {
    this.delegate = delegate;
    metrics = new NetworkRequestMetricBuilder(builder);
    this.requestStartTime = requestStartTime;
    this.timer = timer;
  }

  @Override
  public void onFailure(Call call, IOException exception) {
    Request request = call.request();
    if (request != null) {
      HttpUrl url = request.url();
      if (url != null) {
        metrics.setUrl(url.url().toString());
      }

      if (request.method() != null) {
        metrics.setHttpMethod(request.method());
      }
    }
    // Set on every failure, even when call.request() is null and no URL or method was recorded.
    metrics.setRequestStartTime(requestStartTime);
    androidx.collection.d.d(timer, metrics, metrics);
    delegate.onFailure(call, exception);
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    // Taken at entry, before the delegate runs, so the delegate's own work is outside this time.
    long timeOfFirstByte = timer.a();
    FirebasePerfOkHttpClient.a(
        response, metrics, requestStartTime, timeOfFirstByte);
    delegate.onResponse(call, response);
  }
}
