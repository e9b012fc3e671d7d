/*
 * Handles a scheduled alarm broadcast by deleting its stored record and opening AlarmCallActivity.
 * It does this only when the intent's user id matches the logged-in user, and it picks the title
 * from the alarm type.
 */
package com.belvarix.patient.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldero.csihelper.util.SPUtil;
import com.belvarix.patient.activity.mine.AlarmCallActivity;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.dao.mine.AlarmDao;

public class AlarmCall extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		// This delete runs before the user check, so the record keyed by the data Uri path is
		// removed even when the alarm is then ignored.
		dropAlarm(intent.getData().getPath(), context);
		SPUtil.init(context);
		String userid = UserInfo.getInstance().getUserId();
		if (userid == null || !userid.equals(intent.getStringExtra("userid")))
			return;

		// A missing "what" extra gives -1, which matches no case, so nothing opens. Values 1, 2
		// and 3 give follow-up visit, medication and rehabilitation guidance titles.
		int what = intent.getIntExtra("what", -1);
		switch (what) {
		case 1:
			dropAlarm(intent.getData().getPath(), context);
			Intent i = new Intent(context, AlarmCallActivity.class);
			i.putExtra("title", "复诊提示");
			i.putExtra("content", intent.getStringExtra("data"));
			// A receiver's context is not an activity, so starting an activity from it needs this
			// flag.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			break;
		case 2:
			dropAlarm(intent.getData().getPath(), context);
			Intent j = new Intent(context, AlarmCallActivity.class);
			j.putExtra("title", "用药提醒");
			j.putExtra("content", intent.getStringExtra("data"));
			j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(j);
			break;
		case 3:
			dropAlarm(intent.getData().getPath(), context);
			Intent k = new Intent(context, AlarmCallActivity.class);
			k.putExtra("title", "康复指导");
			k.putExtra("content", intent.getStringExtra("data"));
			k.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(k);
			break;
		}
	}

	private void dropAlarm(String id,Context context){
		new AlarmDao(context).delete(id);
	}
}
