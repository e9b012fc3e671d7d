// 替身：环信聊天SDK 2.x 的 OnNotificationClickListener（点击通知要打开的界面）
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {

	Intent onNotificationClick(EMMessage message);
}
