/*
 * Performs a blocking authentication request and stores the access token it returns in the shared
 * AppInfo. authentication() builds an HttpClient from the URL, GET query, headers and POST body
 * that this class's RestClient getters supply, sends the request, and passes the response text to
 * a parser built by getParser(). That parser writes into this object's result field and uses
 * isHead to send elements inside HEAD to the head record. setAppInfo must be called first, because
 * every getter reads appInfo.
 */
package jp.co.zennedor.lyrimokit;

import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 *  認証リクエストXmlを実行するクラス。
 *
 */
class AuthenticationLoader implements LyrimoClient, RestClient {
	
	private static final String LOG_TAG = "Lyrimo API";
	
	private AppInfo appInfo;
	
	/**
	 * True between the start and end of a HEAD element in any letter case. The parser created in
	 * getParser() both reads and writes it.
	 */
	private boolean isHead = false;
	private AuthenticationResult result = new AuthenticationResult();
	/**
	 * 
	 * AuthenticationLoaderクラスのコンストラクタ。
	 * 
	 */
	public AuthenticationLoader() {
		
	}

	/**
	 * Runs the whole exchange on the calling thread, in this order: connect, parse, then check the
	 * status. A SUCCESS status copies the access token into appInfo. Any other status becomes a
	 * LyrimoError that carries the HTTP code and the result status code.
	 */
	public void authentication() throws LyrimoError {
		
		HttpResponse res = new HttpResponse();
		
		try {
			getHttpClient().connect(res);
		} catch (MalformedURLException e) {
			throw new LyrimoError(e.getMessage(), e);
		}
		
		RestXmlParser parser = getParser();

        try {
        	parser.parse(res.getResponse());
        } catch (RestXmlParseError e) {
            // Adds the HTTP status of the response to the parse error before rethrowing it.
            e.setHttpStatusCode(res.getHttpResponseCode());
            throw e;
        }
        
        RestResult.Head.RestStatusCode statusCode = result.getHead().getStatusCode();
        
        LyrimoLog.i(LOG_TAG, String.format("Response: http status=%d, status-code=%d, request-datetime=%s, request-token=%s", 
        		 res.getHttpResponseCode(),
        		 statusCode.getStatusCode(),
        		 result.getHead().getRequestDatetime(),
        		 result.getHead().getRequestToken()
        ));
        
        switch (statusCode) {
            case SUCCESS:
            	appInfo.setAccessToken(result.getAccessToken());
            	break;
            default:
            	throw new LyrimoError(statusCode.getMessage(), res.getHttpResponseCode(), statusCode.getStatusCode());
        }
		
	}
	
	@Override
	public void execute() {
		// Only authentication() performs this request; calling execute() throws
		// IllegalAccessError.
		throw new IllegalAccessError();
	}
	
	@Override
	public void cancel() {
		
	}
	
	@Override
	public Bundle getGetParams() {
		return HttpClient.getGetParamsBase(appInfo);
	}

	@Override
	public RequestMethod getMethod() {
		return RequestMethod.POST;
	}

	@Override
	public Bundle getPostParams() {
		return HttpClient.getPostParamsBase(appInfo);
	}

	@Override
	public String getUrl() {
		// The server base from AppInfo followed by the authentication path resource.
		// getHttpClient() appends the GET query to this text.
		return appInfo.getAccessServer() + appInfo.getString(R.string.API_URI_AUTHENTICATION);
	}

	@Override
	public Bundle getUserAgent() {
		return HttpClient.getUserAgent(appInfo);
	}

	public RestXmlParser getParser() {
		
		return new AbstractXmlParser() {
			
			@Override
			public boolean onStartTag(String localName) throws RestXmlParseError {
				
				// The match ignores case, so both <head> and <HEAD> switch text routing to the
				// head record.
				if ("HEAD".equals(localName.toUpperCase())) {
					isHead = true;
				} 
				
				return false;
				
			}
			
			@Override
			public boolean onText(String localName, String text)
					throws RestXmlParseError {
				
				if (isHead) {
					copyProperty(result.getHead(), localName, text);
				} else {
					copyProperty(result, localName, text);
				}
				
				return false;			
				
			}
			
			@Override
			public boolean onEndTag(String localName) throws RestXmlParseError {
				
				if ("HEAD".equals(localName.toUpperCase())) {
					isHead = false;
				}
				
				return false;
			}
			
			@Override
			public RestResult getResult() {
				return result;
			}
		};
		
	}

	@Override
	public LyrimoClientListener getLyrimoClientListener() {
		return null;
	}

	@Override
	public void setLyrimoClientListener(
			LyrimoClientListener lyrimoClientListener) {
		
	}

	@Override
	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public HttpClient getHttpClient() throws MalformedURLException {
		// The query string is appended directly after the URL text, and no separator is added
		// here.
		URL url = new URL(getUrl() + HttpClient.bundle2UrlParams(getGetParams()));
    	return new HttpClient(url, getMethod(), getUserAgent(), getPostParams());
	}
	
}
