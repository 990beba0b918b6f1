package cn.uc.paysdk.face.commons;

/**
 * Result of a plugin command; a pay result holds the order as JSON.
 */
public class Response {
	private final String data;

	public Response(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
