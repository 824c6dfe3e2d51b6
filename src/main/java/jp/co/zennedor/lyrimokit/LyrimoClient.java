package jp.co.zennedor.lyrimokit;

/**
 * A lyrics request made by LyrimoClientBuilder.create(): execute() starts it, cancel() stops it.
 */
public interface LyrimoClient {
	void execute();

	void cancel();
}
