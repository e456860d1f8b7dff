/*
 * Starts AutoUpdateService on any broadcast it receives, so the service's onCreate schedules or
 * cancels the update alarm.
 */
package com.obbemex.currencyexchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver{
	
	public void onReceive(Context context, Intent intent) {		
		Intent updateIntent = new Intent(context, AutoUpdateService.class);	
		context.startService(updateIntent);
	}		
}
