/*
 * Re-registers every alarm stored in AlarmDao. For each record it rebuilds the broadcast intent
 * that AlarmCall reads and passes it to AlarmUtil.start with the record's trigger time.
 */
package com.belvarix.patient.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eldero.csihelper.util.SPUtil;
import com.belvarix.patient.bean.Alarm;
import com.belvarix.patient.constances.Constance.ACTION;
import com.belvarix.patient.dao.mine.AlarmDao;
import com.belvarix.patient.util.AlarmUtil;

import java.util.List;

/**
 * 开机后重新注册所有已保存的提醒
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SPUtil.init(context);
		AlarmDao dao = new AlarmDao(context);
		AlarmUtil util = new AlarmUtil(context);
		List<Alarm> list = dao.queryAll();
		for(Alarm alarm : list){
			Intent in = new Intent(context, AlarmCall.class);
    		in.setAction(ACTION.ALARM_CALL);
    		// The alarm id becomes the intent data, and AlarmCall uses that path as the key to
    		// delete the record. Distinct data also keeps intents for different alarms from
    		// comparing equal.
    		in.setData(Uri.parse(alarm.getId()));
    		in.putExtra("what", alarm.getWhat());
    		in.putExtra("data", alarm.getData());
    		in.putExtra("userid", alarm.getUserid());
			util.start(in, alarm.getTriggerAtMillis());
		}
	}

}
