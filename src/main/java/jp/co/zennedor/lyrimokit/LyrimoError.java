/*
 * A checked exception for request failures that carries, along with the message, the HTTP status
 * and the result status from the response header. getMessage() appends both codes to the text.
 */
package jp.co.zennedor.lyrimokit;

import java.net.HttpURLConnection;

/**
 * SDK内で起きた例外をtry-catchをするオブジェクト。
 *
 */
public class LyrimoError extends Exception {

	/**
	 * Equals HTTP 204. LyrimoClientBuilder compares the HTTP status with this value to decide
	 * whether to show the not-found text.
	 */
	public static final int RESOURCE_NOT_FOUND_ERROR = HttpURLConnection.HTTP_NO_CONTENT;
	
	/**
	 * HttpClient also uses this value for both codes when an I/O failure occurs.
	 */
	public static final int UNKOWN_ERROR = 99;
	private int httpStatusCode;
	private int resultStatusCode;
	
	{
		// Runs before every constructor body, so the message-and-cause constructor leaves the HTTP
		// status at -1 and the result status at 99.
		this.httpStatusCode = -1;
		this.resultStatusCode = UNKOWN_ERROR;
	}

	/**
	 * 
	 * LyrimoErrorクラスのコンストラクタ。
	 * 
	 * @param message メッセージ
	 * @param cause 例外原因
	 */
	public LyrimoError(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * レスポンスから取得したHTTPステータスを取得する。
	 * 
	 * @return ステータスコード
	 */
	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	/**
	 * レスポンスから取得したXMLのheaderから取得したresultstatusを取得する。
	 * 
	 * @return ResultStatus
	 */
	public int getResultStatusCode() {
		return resultStatusCode;
	}

	/**
	 * HTTPステータスコードを設定する。
	 * 
	 * @param httpStatusCode
	 */
	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}
	
	/**
	 * 
	 * LyrimoErrorクラスのコンストラクタ。
	 * 
	 * @param message メッセージ
	 */
	public LyrimoError(String message, int httpStatusCode, int resultStatusCode) {
		super(message);
		this.httpStatusCode = httpStatusCode;
		this.resultStatusCode = resultStatusCode;
	}
	
	/**
	 * 
	 * LyrimoErrorクラスのコンストラクタ。
	 * 
	 * @param message メッセージ
	 * @param cause 例外原因
	 * @param httpStatusCode HTTPステータスコード
	 * @param resultStatusCode レスポンスから取得したXMLのheaderから取得したresultstatus
	 */
	public LyrimoError(String message, Throwable cause, int httpStatusCode, int resultStatusCode) {
		super(message, cause);
		this.httpStatusCode = httpStatusCode;
		this.resultStatusCode = resultStatusCode;
	}

	@Override
	public String getMessage() {
		// Example: the message "timeout" with HTTP 500 and result 99 gives "timeout - HTTP
		// STATUS:500, RESULT STATUS:99".
		return new StringBuilder(super.getMessage())
				.append(" - HTTP STATUS:")
				.append(this.httpStatusCode)
				.append(", RESULT STATUS:")
				.append(this.resultStatusCode)
				.toString();
	}

}
