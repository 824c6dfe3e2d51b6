/*
 * Base for the REST calls. execute wraps the caller's listener and starts an AsyncTask that, off
 * the main thread, authenticates when no token is stored and sends the subclass's request. It
 * rejects HTTP 204, parses the XML with the subclass parser and accepts only a SUCCESS head
 * status. The outcome reaches the wrapper on the main thread, which retries once on a 401 token
 * error and otherwise forwards to the caller. setAppInfo must be called before execute.
 */
package jp.co.zennedor.lyrimokit;

import android.os.AsyncTask;
import android.os.Bundle;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/*
 * Rest Client Abstract Class for Lyrimo API.
 */
abstract class AbstractLyrimoClient implements RestClient {
  private static final String LOG_TAG = "Lyrimo API";

  /**
   * The latest task started by executeTask; cancel stops it and drops the reference.
   */
  private RequestTask task;
  /**
   * Once a token-error retry sets this, it stays set, so a client instance retries at most once
   * over all its execute calls.
   */
  private boolean retry = false;
  protected AppInfo appInfo;
  /**
   * listener is the caller's. lyrimoClientListener is the wrapper that execute recreates and the
   * task reports to.
   */
  private LyrimoClientListener listener;
  private LyrimoClientListener lyrimoClientListener;

  public AbstractLyrimoClient() {
  }

  private void executeTask() {
    task = new RequestTask();
    task.execute();
  }

  public URL getConnectURL() throws MalformedURLException {
    // Query parameters, the access token among them, are appended to the subclass URL through
    // HttpClient.bundle2UrlParams.
    return new URL(getUrl() + HttpClient.bundle2UrlParams(getGetParams()));
  }

  @Override
  public Bundle getGetParams() {
    Bundle params = HttpClient.getGetParamsBase(appInfo);
    // The token is read from preferences when the URL is built, which happens after the
    // authentication step in doInBackground.
    params.putString("access-token", appInfo.getAccessToken());
    return params;
  }

  @Override
  public Bundle getPostParams() {
    return HttpClient.getPostParamsBase(appInfo);
  }

  @Override
  public Bundle getUserAgent() {
    return HttpClient.getUserAgent(appInfo);
  }

  @Override
  public void setAppInfo(AppInfo appInfo) {
    this.appInfo = appInfo;
  }

  @Override
  public void execute() {
    lyrimoClientListener = new LyrimoClientListener() {
      public void onCancelled() {
        if (AbstractLyrimoClient.this.listener != null)
          AbstractLyrimoClient.this.listener.onCancelled();
      }

      public void onCompleted(Object result) {
        if (AbstractLyrimoClient.this.listener != null)
          AbstractLyrimoClient.this.listener.onCompleted(result);
      }

      public void onError(LyrimoError error) {
        // Retries only when the HTTP status is 401, the head carries the access-token error code
        // and no retry has happened yet. The stored token is cleared first, and the rerun checks
        // it before sending.
        if (error.getHttpStatusCode() == 401
          && error.getResultStatusCode() == RestResult.Head.RestStatusCode.ACCESS_TOKEN_ERROR.getStatusCode()
          && !AbstractLyrimoClient.this.retry) {
          AbstractLyrimoClient.this.retry = true;
          AbstractLyrimoClient.this.appInfo.setAccessToken("");
          AbstractLyrimoClient.this.executeTask();
        } else if (AbstractLyrimoClient.this.listener != null) {
          AbstractLyrimoClient.this.listener.onError(error);
        }

      }
    };
    this.executeTask();
  }

  @Override
  public void setLyrimoClientListener(LyrimoClientListener listener) {
    this.listener = listener;
  }

  /**
   * Cancels the task with interruption and notifies the caller's listener directly, even when no
   * task exists. A cancelled AsyncTask skips onPostExecute, so the wrapper reports nothing more.
   */
  @Override
  public void cancel() {
    if (task != null) {
      task.cancel(true);
    }

    if (listener != null) {
      listener.onCancelled();
    }

    task = null;
  }

  @Override
  public LyrimoClientListener getLyrimoClientListener() {
    return lyrimoClientListener;
  }

  public abstract RestXmlParser getParser();

  public class RequestTask extends AsyncTask<Void, Void, Void> {
    private LyrimoError lyrimoError;
    private RestResult restResult;

    private RequestTask() {
    }

    private void setException(LyrimoError lyrimoError) {
      this.lyrimoError = lyrimoError;
    }

    private void setRestResult(RestResult restResult) {
      this.restResult = restResult;
    }

    @Override
    public Void doInBackground(Void... params) {
      restResult = null;
      lyrimoError = null;

      try {
        // トークンが設定されていない場合は、認証を実行する
        if (SDKUtils.isEmpty(appInfo.getAccessToken())) {
          AuthenticationLoader authRest = new AuthenticationLoader();
          authRest.setAppInfo(appInfo);
          authRest.authentication();
        }

        HttpResponse resp = new HttpResponse();
        try {
          HttpClient httpClient = new HttpClient(
            getConnectURL(),
            getMethod(),
            getUserAgent(),
            getPostParams()
          );
          httpClient.connect(resp);
        } catch (MalformedURLException e) {
          throw new LyrimoError(e.getMessage(), e);
        }

        // HTTPステータスコードのチェック
        if (resp.getHttpResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
          throw new LyrimoError(
            RestResult.Head.RestStatusCode.RESOURCE_NOT_FOUND_ERROR.getMessage(),
            resp.getHttpResponseCode(),
            RestResult.Head.RestStatusCode.RESOURCE_NOT_FOUND_ERROR.getStatusCode()
          );
        }

        RestXmlParser parser = getParser();
        try {
          parser.parse(resp.getResponse());
        } catch (RestXmlParseError error) {
          // The HTTP status is attached to a parse error before it propagates, so onError can
          // still see it.
          error.setHttpStatusCode(resp.getHttpResponseCode());
          throw error;
        }

        RestResult restResult = parser.getResult();
        // レスポンスのStatusCodeに対する処理
        RestResult.Head.RestStatusCode statusCode = restResult.getHead().getStatusCode();

        // Only whether a request token arrived is logged, as "(hidden)", never the token itself.
        LyrimoLog.i(LOG_TAG, String.format(
          "Response: http status=%d, status-code=%d, request-datetime=%s, request-token=%s",
          resp.getHttpResponseCode(),
          statusCode.getStatusCode(),
          restResult.getHead().getRequestDatetime(),
          restResult.getHead().getRequestToken() != null ? "(hidden)" : null
        ));

        switch (statusCode) {
          case SUCCESS:
            // On success, a returned request token replaces the stored access token; a head
            // without one keeps the current token.
            if (restResult.getHead().getRequestToken() != null){
              appInfo.setAccessToken(restResult.getHead().getRequestToken());
            }
            setRestResult(restResult);
            break;

          default:
            throw new LyrimoError(
              statusCode.getMessage(),
              resp.getHttpResponseCode(),
              statusCode.getStatusCode()
            );
        }
      } catch (LyrimoError e) {
        // Errors are stored rather than thrown, so onPostExecute reports them on the main thread.
        setException(e);
      }

      return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
      if (lyrimoError == null) {
        lyrimoClientListener.onCompleted(restResult);
      } else {
        lyrimoClientListener.onError(lyrimoError);
      }
    }
  }
}
