package jp.co.zennedor.lyrimokit;

/**
 * HTTP methods of the API. Only methods that send a body are output methods.
 */
enum RequestMethod {
	GET(false),
	POST(true);

	private final boolean output;

	RequestMethod(boolean output) {
		this.output = output;
	}

	public boolean isOutput() {
		return output;
	}
}
