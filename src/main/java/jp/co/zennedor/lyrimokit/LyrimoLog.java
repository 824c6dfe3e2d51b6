/*
 * Forwards log calls to android.util.Log, and does nothing while the package-visible enabled flag
 * is false.
 */
package jp.co.zennedor.lyrimokit;

import android.util.Log;

final class LyrimoLog {
	
	/**
	 * Checked on every call, so clearing it silences all later logging through these wrappers.
	 * That includes the request and response lines written by HttpClient and AuthenticationLoader.
	 */
	static boolean enabled = true;
	
	public static void d(String tag, String msg) {
		if(enabled) Log.d(tag, msg);
	}
	
	public static void e(String tag, String msg) {
		if(enabled) Log.e(tag, msg);
	}
	
	public static void i(String tag, String msg) {
		if(enabled) Log.i(tag, msg);
	}
	
	public static void v(String tag, String msg) {
		if(enabled) Log.v(tag, msg);
	}
	
	public static void w(String tag, String msg) {
		if(enabled) Log.w(tag, msg);
	}
	
	public static void w(String tag, Throwable tr) {
		if(enabled) Log.w(tag, tr);
	}
	
	public static void d(String tag, String msg, Throwable tr) {
		if(enabled) Log.d(tag, msg, tr);
	}
	
	public static void e(String tag, String msg, Throwable tr) {
		if(enabled)  Log.e(tag, msg, tr);
	}
	
	public static void i(String tag, String msg, Throwable tr) {
		if(enabled)  Log.i(tag, msg, tr);
	}
	
	public static void v(String tag, String msg, Throwable tr) {
		if(enabled)  Log.v(tag, msg, tr);
	}
	
	public static void w(String tag, String msg, Throwable tr) {
		if(enabled) Log.w(tag, msg, tr);
	}
	
	public LyrimoLog(){
	}
	
}
