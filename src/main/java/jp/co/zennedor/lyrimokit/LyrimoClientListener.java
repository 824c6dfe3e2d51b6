package jp.co.zennedor.lyrimokit;

/**
 * Receives the outcome of a LyrimoClient on the main thread. onCompleted gets a LyrimoSong, or
 * Boolean.TRUE for a REQUEST call.
 */
public interface LyrimoClientListener {
	void onCancelled();

	void onCompleted(Object result);

	void onError(LyrimoError error);
}
