package com.eldero.csihelper.core.net;

/**
 * 网络回调接口
 */
public interface IOnHttpResponseLisenter {
	/**
	 * 描述：客户端与服务器交互后获取响应的实现,此方法会在主线程中执行
	 * @param result 响应数据，请求为json,响应为json
	 * @param errorStatus 错误状态编码
	 * @param msg 成功/错误
	 * @param what
	 * @return void
	 * @throws
	 */
	public void onHttpResp(String result, int errorStatus, String msg, int what);
}
