// 替身：百度定位SDK 的 LocationClientOption（定位参数；替身总给城市）
package com.baidu.location;

public class LocationClientOption {

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
