package jp.co.zennedor.lyrimokit;

/**
 * A response that could not be read as the API's XML. The loaders add the HTTP status before
 * passing it on.
 */
class RestXmlParseError extends LyrimoError {
	public RestXmlParseError(String message, Throwable cause) {
		super(message, cause);
	}
}
