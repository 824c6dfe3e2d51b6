/*
 * Wraps HttpURLConnection to send one request and collect the whole response body as a string. A
 * caller builds an instance with a URL, a RequestMethod, a header Bundle and an optional POST
 * Bundle, then calls connect(). connect() blocks, writes a form-encoded body when the method
 * allows output, and stores the status code and body text in the HttpResponse it was given. The
 * static helpers build the shared header, query and POST bundles from AppInfo and encode bundles
 * as query strings. All settings come from the single static Config instance.
 */
package jp.co.zennedor.lyrimokit;

import android.os.Build;
import android.os.Bundle;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * HTTPリクエストを実行するラッパ。
 * 
 *
 */
class HttpClient {
	
	/**
	 * HTTPクライアント用の設定値
	 *
	 */
    public static class Config {
    	
        /**
         * Both cache flags are applied only to requests that send a body.
         */
        final boolean useCacheIsEnabled = false;
        final boolean defaultUseCacheIsEnabled = false;
        /**
         * These are in milliseconds, as HttpURLConnection expects, so both timeouts are 30
         * seconds.
         */
        final int connectTimeout = 30000;
        final int readTimeout = 30000;
        /**
         * The charset used for URL encoding, for the request body writer and for the response
         * reader.
         */
        final String encode = "UTF-8";
        final int bufSize = 8192;

        private Config() {
        }
    }
    
	private static final String LOG_TAG = "Lyrimo Http Client";
	
	private static final Config config = new Config();
	
	private URL connectUrl;
	private RequestMethod method;
	/**
	 * connect() reads requestHeader without a null check, so it must be non-null. postParams may
	 * be null, which makes the body empty.
	 */
	private Bundle requestHeader, postParams;
    
	/**
	 * Kept as fields so that the finally block in connect() can close whichever streams were
	 * opened.
	 */
	private BufferedReader reader;
	private BufferedWriter writer;
	
	/**
	 * HttpResponseのステータス 
	 *
	 */
	public enum Status {
		/** リクエスト前 */
		IDLE,
		/** リクエスト開始 */
		CONNECT,
		/** POSTリクエスト */
		POST_REQUEST,
		/** レスポンス取得 */
		RESPONSE,
		/** 切断 */
		DISCONNECT;
	}

	/**
	 * 
	 * HttpClientクラスのコンストラクタ。
	 * 
	 * @param connectUrl リクエストURL
	 * @param method リクエストメソッド
	 * @param requestHeader リクエストヘッダー
	 */
	public HttpClient(URL connectUrl,
			RequestMethod method,
			Bundle requestHeader) {
		// Delegates with null POST parameters, which bundle2UrlParams turns into an empty body.
		this(connectUrl, method, requestHeader, null);
	}
	
	
	/**
	 * 
	 * HttpClientクラスのコンストラクタ。
	 * 
	 * @param connectUrl リクエストURL
	 * @param method リクエストメソッド
	 * @param requestHeader リクエストヘッダー
	 * @param postParams POSTパラメータ
	 */
	public HttpClient(URL connectUrl, 
			RequestMethod method,
			Bundle requestHeader, 
			Bundle postParams) {
		this.connectUrl = connectUrl;
		this.method = method;
		this.requestHeader = requestHeader;
		this.postParams = postParams;
	}
	
	/**
	 * 
	 * Bundleクラスに格納されたデータをURLパラメータに変換する。
	 * 
	 * @param params Bundleクラスに格納されたデータ
	 * @return URLパラメータ文字列
	 */
	public static String bundle2UrlParams(Bundle params) {
		// Null and empty bundles both give the empty string.
		if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder query = new StringBuilder();
        // Pairs are joined with '&' in keySet iteration order, with no leading '?'. Example:
        // {user-id="a b"} gives "user-id=a+b". A value that is not a String reads as null here and
        // is written as an empty value, as in "key=".
        for (String key : params.keySet()) {
            String value = params.getString(key);
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(encode(key));
            query.append("=");
            query.append(encode(value));
        }

        return query.toString();
	}
	
    private void disableConnectionReuseIfNecessary() {
    }
    
    /**
     * 
     * URLエンコードしたデータを取得する。
     * 
     * @param value URLエンコードしたい文字列
     * @return URLエンコードした文字列
     */
    public static String encode(String value) {
    	
    	// Null input encodes to the empty string, which is how non-String bundle values become
    	// empty.
    	if (value == null) {
			return "";
		}
    	
        String encode = "";
		try {
			// Uses form encoding: a space becomes '+' and reserved characters become %XX escapes.
			// If the charset is reported as unsupported, the empty string is returned.
			encode = URLEncoder.encode(value, config.encode);
		} catch (UnsupportedEncodingException e) {
		}
        
        return encode;
    }
    
    /**
     * HttpClientに設定されたURLとリクエストパラメータでリクエストを実行する。<br>
     * 呼び出し元スレッドをブロックするので、UIスレッドでリクエストする場合は別スレッドより動作させる。
     * 
     * @param response RESTレスポンスのWrapperクラス
     * @throws LyrimoError リクエストエラー
     */
    public void connect(HttpResponse response) throws LyrimoError {
    	// The status moves to CONNECT, then to POST_REQUEST for output methods only, then to
    	// RESPONSE. It reaches DISCONNECT only when no exception was thrown, because that step
    	// comes after the try block.
    	HttpURLConnection con = null;
    	try {
    		
    		con = (HttpURLConnection) openConnection();
    		response.setStatus(Status.CONNECT);
    		
    		// HttpURLConnectionのメソッドを設定
            con.setRequestMethod(method.name());
            con.setConnectTimeout(HttpClient.config.connectTimeout);
            con.setReadTimeout(HttpClient.config.readTimeout);
            
            // ヘッダを設定
            for (String key : requestHeader.keySet()) {
    			// Every entry of the header bundle, such as those built by getUserAgent(), becomes
    			// a request property.
    			con.setRequestProperty(key, requestHeader.getString(key));
    		}
            
            // 送信可能な場合に設定
            if (method.isOutput()) {

            	// POSTでリクエストしたい場合（POSTデータを送信したい場合）
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// "POST"および"PUT"で設定しておくこと
				con.setDoOutput(true);
				con.setUseCaches(HttpClient.config.useCacheIsEnabled);
				con.setDefaultUseCaches(HttpClient.config.defaultUseCacheIsEnabled);
				// Chunked転送有効化（チャンク長はデフォルト）
				con.setChunkedStreamingMode(0);
			}
            
            disableConnectionReuseIfNecessary();
            
            // 送信可能な場合は送信
            if (method.isOutput()) {
            	// The body uses the same key=value&key=value encoding as query strings.
            	response.setStatus(Status.POST_REQUEST);
				String postDataString = bundle2UrlParams(postParams);
				OutputStream os = con.getOutputStream();
				OutputStreamWriter oStreamWriter = new OutputStreamWriter(os, HttpClient.config.encode);
				writer = new BufferedWriter(oStreamWriter);
				writer.write(postDataString);
				// Flushing pushes the buffered text to the connection before the response code is
				// requested.
				writer.flush();
				// 送信内容にはサービスキーが含まれるため長さのみ出力する
				LyrimoLog.i(LOG_TAG, "POST DATA length:" + postDataString.length());
            }
            
            // 接続
            con.connect();
            
            // HTTPレスポンスを取得
            int responseCode = con.getResponseCode();
            
            // Only the numeric code is stored here; the body text is stored below.
            response.setStatus(Status.RESPONSE);
            response.setHttpResponseCode(responseCode);
            
            InputStream is = null;
            
            // Any code other than 200, including other 2xx codes, reads the error stream instead.
            // That stream can be null, which leaves the stored body empty.
            if (responseCode == 200) {
            	// 正常にレスポンスを得られた場合
            	is = con.getInputStream();
            } else {
            	// サーバー側で処理エラーが発生した場合
            	is = con.getErrorStream();
            }
            
            StringBuilder sb = new StringBuilder();
            
            if (is != null) {
            	InputStreamReader inputStreamReader = new InputStreamReader(is, HttpClient.config.encode);
                reader = new BufferedReader(inputStreamReader);
                String line;
                // readLine drops line terminators, so a body of "a\nb" is stored as "ab".
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
            response.setResponse(sb.toString());            
            
    	} catch (IOException e) {
    		// Any I/O failure, including a timeout, becomes a LyrimoError whose HTTP and result
    		// status codes are both 99.
    		throw new LyrimoError(e.getMessage(), e, 99, 99);
    	} finally {
    		// Runs on both success and failure: it closes the streams first and then releases the
    		// connection.
    		SDKUtils.closeReader(reader);
    		SDKUtils.closeWriter(writer);
    		if (con != null) {
    			con.disconnect();
    		}
    	}
    	response.setStatus(Status.DISCONNECT);
    }
    
    /**
     * 
     * 設定されたURLに対して接続する。
     * 無効な場合、無効な接続先が設定された場合、例外が発生する。
     * 
     * @return 設定された場合、ネットワークを介して指定するリソースに対するオブジェクト
     * @throws IOException リクエストの送信に失敗した場合
     */
    public URLConnection openConnection() throws IOException {
        
        // Logs only the path and query of the URL, not the host.
        LyrimoLog.i(LOG_TAG, "Connect To:" + this.connectUrl.getFile());
		// The connection is wrapped for Firebase Performance monitoring and returned before it is
		// connected.
		return (URLConnection) FirebasePerfUrlConnection.instrument(connectUrl.openConnection());
	}
    
    
    /**
     * 
     * UserAgentを設定したBundleオブジェクトを取得する。
     * 
     * @param appInfo アプリケーション情報
     * @return UserAgentを登録したBundle
     */
    public static Bundle getUserAgent(AppInfo appInfo) {
    	// The result is the full custom header set that connect() copies into request properties.
    	Bundle userAgent = new Bundle();
    	userAgent.putString("x-os", "Android");
    	userAgent.putString("x-os-version", android.os.Build.VERSION.RELEASE);
    	
    	// Without AppInfo, only the two OS headers are sent.
    	if (appInfo != null) {
    		userAgent.putString("x-client", android.os.Build.MODEL);
        	userAgent.putString("x-client-version", android.os.Build.ID);
        	// x-career carries the carrier name from appInfo.
        	userAgent.putString("x-career", appInfo.getCarrierName());
    	}
    	
    	return userAgent;
    }
    
    /**
     * 
     * 基本となるGETパラメータを設定したBundleを取得する。
     * 
     * @param appInfo アプリケーション情報
     * @return GETパラメータを登録したBundle
     */
    public static Bundle getGetParamsBase(AppInfo appInfo) {
    	// Holds only user-id, taken from the app's UUID. With no AppInfo the bundle is empty and
    	// encodes to "".
    	Bundle getParams = new Bundle();
    	
    	if (appInfo != null) {
    		getParams.putString("user-id", appInfo.getUUID());
    	}
    	
    	return getParams;
    }
    
    /**
     * 
     * 基本となるPOSTパラメータを設定したBundleを取得する。
     * 
     * @param appInfo アプリケーション情報
     * @return POSTパラメータを登録したBundle
     */
    public static Bundle getPostParamsBase(AppInfo appInfo) {
    	Bundle postParams = new Bundle();
    	
    	if (appInfo != null) {
    		// The service key is sent only in the POST body, and connect() logs only its length.
    		postParams.putString("service-key", appInfo.getServiceKey());
    	}
    	
    	return postParams;
    }

}
