package jp.co.zennedor.lyrimokit;

import android.os.Bundle;

/**
 * One REST call to the lyrics API: where it goes, how, and with which parameters.
 */
interface RestClient {
	void execute();

	void cancel();

	Bundle getGetParams();

	Bundle getPostParams();

	Bundle getUserAgent();

	RequestMethod getMethod();

	String getUrl();

	void setAppInfo(AppInfo appInfo);

	void setLyrimoClientListener(LyrimoClientListener listener);

	LyrimoClientListener getLyrimoClientListener();
}
