// 替身：百度定位SDK 的 LocationClientOption（定位参数）
package com.baidu.location;

public class LocationClientOption {
	boolean isNeedAddress;

	// 是否需要地址信息（城市）
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
