/*
 * Immutable result of one network request: response text, error status code and message, fixed at
 * construction.
 */
package com.eldero.csihelper.core.been;

/**
 * 描述：网络请求结果
 */
public class Http {

	/**响应数据，失败时为null**/
	private String data;
	/**错误状态编码**/
	private int errorStatus;
	/**成功/错误信息**/
	private String errorMsg;

	public Http(String data, int errorStatus, String errorMsg) {
		this.data = data;
		this.errorStatus = errorStatus;
		this.errorMsg = errorMsg;
	}

	public String getData() {
		return data;
	}

	public int getErrorStatus() {
		return errorStatus;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
