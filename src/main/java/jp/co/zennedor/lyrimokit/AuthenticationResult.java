package jp.co.zennedor.lyrimokit;

/**
 * Result of the authentication call: the head and the access token from the body.
 */
class AuthenticationResult extends RestResult {
	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
