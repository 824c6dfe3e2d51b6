package app.taltenex;

import com.google.firebase.perf.util.Timer;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

import app.metrics.NetworkRequestMetricBuilder;

/**
 * {@link ResponseHandler} that wraps a delegate's ResponseHandler and updates
 * {@link NetworkRequestMetricBuilder} with the network request metadata belonging to the
 * response from the server before handing the response to the delegate.
 */
public final class ResponseHandlerWrapper<T> implements ResponseHandler<T> {

  public final NetworkRequestMetricBuilder metrics;
  public final ResponseHandler<? extends T> delegate;
  public final Timer timer;

  public ResponseHandlerWrapper(ResponseHandler<? extends T> delegate,
                                Timer timer,
                                NetworkRequestMetricBuilder metrics) {
    this.delegate = delegate;
    this.timer = timer;
    this.metrics = metrics;
  }

  /**
   * Records the response time, status code, content length and content type of the response,
   * reports the metrics and then invokes the delegate.
   *
   * @param response the response from the server.
   * @return the delegate's result.
   * @throws IOException if the delegate fails to handle the response.
   */
  @Override
  public T handleResponse(HttpResponse response) throws IOException {
    // Completion time is taken before the delegate runs, so the delegate's handling time is
    // excluded.
    metrics.setResponseCompletedTime(timer.a());
    metrics.setHttpResponseCode(response.getStatusLine().getStatusCode());

    Long responseContentLength = ResponseHeaderUtils.getContentLength(response);
    // A null result leaves the field unset rather than zeroed.
    if (responseContentLength != null) {
      metrics.setResponseContentLength(responseContentLength);
    }
    String strResponseContentType = ResponseHeaderUtils.getContentType(response);
    if (strResponseContentType != null) {
      metrics.setResponseContentType(strResponseContentType);
    }
    // Built before delegating, so the metrics are recorded even when the delegate throws.
    metrics.build();
    return this.delegate.handleResponse(response);
  }
}
