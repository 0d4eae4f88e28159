package com.cyvobex.OneWayTaxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Target of Splash's hourly alarm: starts the reminder service
public class MyStartServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, MyService.class));
	}
}
