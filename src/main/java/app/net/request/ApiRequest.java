/*
 * Base for API requests: subclasses supply the JSON body and the request path, while callers may
 * store a raw payload string in the shared protected field.
 */
package app.net.request;

import org.json.JSONObject;

public abstract class ApiRequest {

	protected static String postMethod = "POST";
	protected static String getMethod = "GET";

	protected String payload = null;

	protected static String getPostMethod() {
		return postMethod;
	}

	/**
	 * 返回json对象，必须子类重写次方法
	 */
	public abstract JSONObject toJson();

	public final void setPayload(String payload) {
		this.payload = payload;
	}

	/**
	 * 获取请求的路径
	 */
	public abstract String getPath();

}
