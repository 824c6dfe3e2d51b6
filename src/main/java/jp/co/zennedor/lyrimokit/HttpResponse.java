package jp.co.zennedor.lyrimokit;

/**
 * What HttpClient.connect() got back: how far it came, the HTTP status and the body.
 */
class HttpResponse {
	private HttpClient.Status status = HttpClient.Status.IDLE;
	private int httpResponseCode = -1;
	private String response = "";

	public HttpClient.Status getStatus() {
		return status;
	}

	public void setStatus(HttpClient.Status status) {
		this.status = status;
	}

	public int getHttpResponseCode() {
		return httpResponseCode;
	}

	public void setHttpResponseCode(int httpResponseCode) {
		this.httpResponseCode = httpResponseCode;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
