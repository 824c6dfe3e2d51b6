/*
 * Assembles a request client from a Context, an optional view and the lyrics parameters. create()
 * checks these inputs and picks the loader class for the request type. It then applies any
 * overrides recorded by the setters onto the builder's AppInfo. Finally it installs a listener
 * that updates the view before forwarding each callback to the caller's listener.
 */
package jp.co.zennedor.lyrimokit;

import android.content.Context;

public class LyrimoClientBuilder {
	
	private AppInfo appInfo;
	private LyrimoView lyrimoView;
	private LyrimoLyricsParam lyricsParam;
	private LyrimoClientListener lyrimoClientListener;
	
	/**
	 * create() applies each override value only when the matching setter has set its flag.
	 */
	private boolean shouldOverrideTestMode = false;
	private boolean testMode;
	
	private boolean shouldOverrideServiceKey = false;
	private String serviceKey;
	
	private boolean shouldOverrideAccessType = false;
	private LyrimoAccessType accessType;
	
	public LyrimoClientBuilder(Context context, LyrimoView view,
			LyrimoLyricsParam param) {
		super();
		setContext(context);
		setLyrimoView(view);
		setLyricsParam(param);
	}
	
	public LyrimoClient create() {
		
		// Both checks throw IllegalStateException, so a builder given a null Context or null
		// parameters fails here.
		if (lyricsParam == null) {
			throw new IllegalStateException("Request Param is not specified");
		} else if (appInfo == null) {
			throw new IllegalStateException("Context is not specified");
		}
		
		// The view's mode replaces any type already set on the parameters.
		if (lyrimoView != null) {
			lyricsParam.setType(lyrimoView.getLyricsMode());
		}
		
		RestClient lyrimoClient = null;

		switch (lyricsParam.getRequestType()) {
		case LYRICS:
			lyrimoClient = new LyricsLoader(lyricsParam);
			break;
		case SEARCH:
			lyrimoClient = new SearchLyricsLoader(lyricsParam);
			break;
		case REQUEST:
			lyrimoClient = new RequestLyricsLoader(lyricsParam);
			break;
		}
		
		// These overrides change the AppInfo held by this builder, so they also affect any clients
		// this builder creates later.
		if (shouldOverrideTestMode) {
			appInfo.setTestMode(testMode);
		}
		
		if (shouldOverrideServiceKey) {
			appInfo.setServiceKey(serviceKey);
		}
		
		if (shouldOverrideAccessType) {
			appInfo.setAccessType(accessType);
		}
		
		lyrimoClient.setAppInfo(appInfo);
		
		// The caller's listener is read from the builder field each time a callback runs. It may
		// therefore be null, or be set after create(), without breaking the view updates.
		lyrimoClient.setLyrimoClientListener(new LyrimoClientListener() {
			
			@Override
			public void onError(LyrimoError e) {

				if (lyrimoView != null) {
					lyrimoView.clear();
					// The not-found text is shown when the HTTP status equals
					// RESOURCE_NOT_FOUND_ERROR (204) or the result status maps to the not-found
					// result status.
					if (e.getHttpStatusCode() == LyrimoError.RESOURCE_NOT_FOUND_ERROR ||
							RestResult.Head.RestStatusCode.getInstance(e.getResultStatusCode()) == RestResult.Head.RestStatusCode.RESOURCE_NOT_FOUND_ERROR) {
						lyrimoView.showNotFoundText();
					}
				}
				
				if (lyrimoClientListener != null) {
					lyrimoClientListener.onError(e);
				}
			}
			
			@Override
			public void onCompleted(Object data) {
				LyricsResult result = (LyricsResult) data;
				// A REQUEST-type call reports only Boolean.TRUE. The other types load the lyrics
				// into the view and report the song record.
				if (lyricsParam.getRequestType().equals(LyrimoLyricsParam.RequestType.REQUEST)) {
					if (lyrimoClientListener != null) {
						lyrimoClientListener.onCompleted(Boolean.TRUE);
					}
				} else {
					if (lyrimoView != null) {
						lyrimoView.setLyricsData(new LyricsData(result.getType(), result.getData()));
					}
					if (lyrimoClientListener != null) {
						lyrimoClientListener.onCompleted(result.getSong());
					}
				}
				
			}
			
			@Override
			public void onCancelled() {
				if (lyrimoClientListener != null) {
					lyrimoClientListener.onCancelled();
				}
			}
			
		});
		
		return (LyrimoClient) lyrimoClient;
	}
	
	public void setAccessType(LyrimoAccessType accessType) {
		this.accessType = accessType;
		shouldOverrideAccessType = true;
	}

	public void setContext(Context context) {
		// A non-null Context creates a new AppInfo and clears all three override flags. Any test
		// mode, service key or access type set before this call is therefore dropped.
		appInfo = context != null ? new AppInfo(context) : null;
		if (appInfo != null) {
			this.shouldOverrideTestMode = false;
			this.shouldOverrideServiceKey = false;
			this.shouldOverrideAccessType = false;
		}
	}
	
	public void setLyricsParam(LyrimoLyricsParam lyricsParam) {
		this.lyricsParam = lyricsParam;
	}

	public void setLyrimoClientListener(
			LyrimoClientListener lyrimoClientListener) {
		this.lyrimoClientListener = lyrimoClientListener;
	}

	public void setLyrimoView(LyrimoView lyrimoView) {
		this.lyrimoView = lyrimoView;
	}

	public void setServiceKey(String serviceKey) {
		this.serviceKey = serviceKey;
		shouldOverrideServiceKey = true;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
		shouldOverrideTestMode = true;
	}

}
