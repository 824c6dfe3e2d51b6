package app.taltenex;

import app.codec.AndroidLogger;
import com.google.firebase.perf.util.Timer;
import com.google.protobuf.r_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import app.metrics.NetworkRequestMetricBuilder;
import app.proto.NetworkRequestProto;

/**
 * Wraps an {@link java.net.HttpURLConnection} and records request metrics for it: request
 * method, response code, content type, content length and timings.
 */
public final class TracedHttpConnection {

  public final HttpURLConnection connection;
  public final NetworkRequestMetricBuilder metrics;
  public final Timer timer;
  /**
   * -1 means not yet recorded; each time is set at most once, by the first call that needs it.
   */
  public long connectTime = -1;
  public long requestStartTime = -1;

  public static final AndroidLogger logger = AndroidLogger.getInstance();

  public TracedHttpConnection(
      HttpURLConnection connection,
      Timer timer,
      NetworkRequestMetricBuilder metrics) {
    this.connection = connection;
    this.metrics = metrics;
    this.timer = timer;

    // The URL is set at construction, so it is on the metrics whichever later call fails.
    metrics.setUrl(connection.getURL().toString());
  }

  /**
   * Records the request method, response code and content metadata (time and size) for the
   * content of the {@link java.net.HttpURLConnection} that this wrapper delegates to.
   */
  public Object getContent() throws IOException {
    // Runs first so the start time and method are recorded before getResponseCode, which may block
    // or throw.
    recordRequestMethod();
    int httpResponseCode = connection.getResponseCode();
    metrics.setHttpResponseCode(httpResponseCode);
    try {
      Object content = connection.getContent();
      // A stream is still unread, so TracedInputStream records its length and completion time; any
      // other content is complete here and is built at once.
      if (content instanceof InputStream) {
        metrics.setResponseContentType(connection.getContentType());
        return new TracedInputStream((InputStream) content, metrics, timer);
      } else {
        metrics.setResponseContentType(connection.getContentType());
        metrics.setResponseContentLength(connection.getContentLength());
        metrics.setResponseCompletedTime(timer.a());
        metrics.build();
        return content;
      }
    } catch (IOException e) {
      androidx.collection.d.d(timer, metrics, metrics);
      throw e;
    }
  }

  /**
   * Records the request method, response code and content metadata (time and size) for the
   * content of the {@link java.net.HttpURLConnection} that this wrapper delegates to; stream
   * content is wrapped in a {@link TracedInputStream}.
   */
  public Object getContent(Class[] types) throws IOException {
    recordRequestMethod();
    int httpResponseCode = connection.getResponseCode();
    metrics.setHttpResponseCode(httpResponseCode);
    try {
      Object content = connection.getContent(types);
      if (content instanceof InputStream) {
        metrics.setResponseContentType(connection.getContentType());
        return new TracedInputStream((InputStream) content, metrics, timer);
      } else {
        metrics.setResponseContentType(connection.getContentType());
        metrics.setResponseContentLength(connection.getContentLength());
        metrics.setResponseCompletedTime(timer.a());
        metrics.build();
        return content;
      }
    } catch (IOException e) {
      androidx.collection.d.d(timer, metrics, metrics);
      throw e;
    }
  }

  /**
   * Records the request method and response code for the {@link java.net.HttpURLConnection}
   * that this wrapper delegates to and returns its error stream, wrapped when present.
   */
  public InputStream getErrorStream() {
    // This method declares no IOException, so a failed response-code read is only logged and the
    // error stream is still returned.
    recordRequestMethod();
    try {
      metrics.setHttpResponseCode(connection.getResponseCode());
    } catch (IOException e) {
      logger.log("IOException thrown trying to obtain the response code");
    }
    InputStream responseErrorStream = connection.getErrorStream();
    // A null error stream is passed back unwrapped.
    if (responseErrorStream != null) {
      return new TracedInputStream(responseErrorStream, metrics, timer);
    } else {
      return responseErrorStream;
    }
  }

  /**
   * Records the request method, response code and content type, and returns the input stream
   * of the {@link java.net.HttpURLConnection} that this wrapper delegates to wrapped in a
   * {@link TracedInputStream}.
   */
  public InputStream getInputStream() throws IOException {
    recordRequestMethod();
    int httpResponseCode = connection.getResponseCode();
    metrics.setHttpResponseCode(httpResponseCode);
    // Content type is recorded before getInputStream, so it is kept even when that call throws.
    metrics.setResponseContentType(connection.getContentType());
    try {
      InputStream inputStream = connection.getInputStream();
      if (inputStream != null) {
        return new TracedInputStream(inputStream, metrics, timer);
      } else {
        return inputStream;
      }
    } catch (IOException e) {
      androidx.collection.d.d(timer, metrics, metrics);
      throw e;
    }
  }

  /**
   * This method never records the start time or request method itself.
   */
  public OutputStream getOutputStream() throws IOException {
    try {
      OutputStream outputStream = connection.getOutputStream();
      if (outputStream != null) {
        return new TracedOutputStream(outputStream, metrics, timer);
      } else {
        return outputStream;
      }
    } catch (IOException e) {
      androidx.collection.d.d(timer, metrics, metrics);
      throw e;
    }
  }

  /**
   * Records the response code for the {@link java.net.HttpURLConnection} that this wrapper
   * delegates to.
   */
  public int getResponseCode() throws IOException {
    recordRequestMethod();
    // Only the first of getResponseCode and getResponseMessage stores this time; later calls keep
    // the first value.
    if (requestStartTime == -1) {
      requestStartTime = timer.a();
      r_2.a_2 builder = metrics.builder;
      builder.k();
      NetworkRequestProto.setResponseInitiatedTime((NetworkRequestProto) builder.n, requestStartTime);
    }
    try {
      int responseCode = connection.getResponseCode();
      metrics.setHttpResponseCode(responseCode);
      return responseCode;
    } catch (IOException e) {
      androidx.collection.d.d(timer, metrics, metrics);
      throw e;
    }
  }

  /**
   * Retrieves the response message for the {@link java.net.HttpURLConnection} that this wrapper
   * delegates to and records the response code.
   */
  public String getResponseMessage() throws IOException {
    recordRequestMethod();
    if (requestStartTime == -1) {
      requestStartTime = timer.a();
      r_2.a_2 builder = metrics.builder;
      builder.k();
      NetworkRequestProto.setResponseInitiatedTime((NetworkRequestProto) builder.n, requestStartTime);
    }
    try {
      String responseMessage = connection.getResponseMessage();
      // The message is what gets returned, but the code is what gets recorded.
      metrics.setHttpResponseCode(connection.getResponseCode());
      return responseMessage;
    } catch (IOException e) {
      androidx.collection.d.d(timer, metrics, metrics);
      throw e;
    }
  }

  /**
   * Records the request start time once and connects the {@link java.net.HttpURLConnection}
   * that this wrapper delegates to; if connecting fails, the request metrics are reported.
   */
  public void connect() throws IOException {
    // Shares the -1 guard with recordRequestMethod, so whichever runs first fixes the request
    // start time.
    if (connectTime == -1) {
      timer.c();
      connectTime = timer.m;
      metrics.setRequestStartTime(connectTime);
    }
    try {
      connection.connect();
    } catch (IOException e) {
      androidx.collection.d.d(timer, metrics, metrics);
      throw e;
    }
  }

  /**
   * Delegates the call.
   *
   * @return the hash code of the delegate connection.
   */
  @Override
  public int hashCode() {
    // Matches the wrapped connection's hash, in line with equals below.
    return connection.hashCode();
  }

  /**
   * Delegates the call.
   *
   * @return whether the delegate connection equals the given object.
   */
  @Override
  public boolean equals(Object obj) {
    return connection.equals(obj);
  }

  /**
   * Delegates the call.
   *
   * @return the string form of the delegate connection.
   */
  @Override
  public String toString() {
    return connection.toString();
  }

  /**
   * The start time is recorded once, but the method on every call, so a later method overwrites an
   * earlier one.
   */
  public void recordRequestMethod() {
    if (connectTime == -1) {
      timer.c();
      connectTime = timer.m;
      metrics.setRequestStartTime(connectTime);
    }
    String method = connection.getRequestMethod();
    if (method != null) {
      metrics.setHttpMethod(method);
    } else if (connection.getDoOutput()) {
      metrics.setHttpMethod("POST");
    } else {
      metrics.setHttpMethod("GET");
    }
  }
}
