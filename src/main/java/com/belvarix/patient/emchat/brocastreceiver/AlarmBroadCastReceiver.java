/*
 * Adds no behaviour of its own: each broadcast goes straight to the Easemob StartServiceReceiver
 * handling.
 */
package com.belvarix.patient.emchat.brocastreceiver;

import android.content.Context;
import android.content.Intent;

import com.easemob.chat.StartServiceReceiver;

public class AlarmBroadCastReceiver extends StartServiceReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}
