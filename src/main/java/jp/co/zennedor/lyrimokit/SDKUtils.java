/*
 * Null-tolerant helpers. isEmpty treats null and the empty string alike. The close helpers do
 * nothing on null and swallow the IOException from close, so they can run in a finally block
 * without hiding an earlier error.
 */
package jp.co.zennedor.lyrimokit;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Small helpers shared by the kit's loaders and its HTTP client.
 */
final class SDKUtils {
	private SDKUtils() {
	}

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static void closeReader(Reader reader) {
		if (reader == null) {
			return;
		}
		try {
			reader.close();
		} catch (IOException e) {
		}
	}

	public static void closeWriter(Writer writer) {
		if (writer == null) {
			return;
		}
		try {
			writer.close();
		} catch (IOException e) {
		}
	}
}
