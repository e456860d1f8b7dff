/*
 * Keeps a repeating wake-up alarm in step with the auto-update preferences. onCreate reads the
 * on/off preference into iAutoUpdate, then schedules or cancels the alarm. Later, the
 * shared-preference listener reacts to changes of the frequency or on/off key, unless the
 * settings-screen creation flag is set. Every alarm broadcasts
 * "android.intent.action.UpdatesReceiver" through a PendingIntent built with REQUEST_CODE_PI, so
 * cancelling and rescheduling always address the same pending intent.
 */
package com.obbemex.currencyexchange;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obbemex.currencyexchange.asynctask.PurgeOlderChart;
import com.obbemex.currencyexchange.utils.ConvertMinsToSeconds;

import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;

public class AutoUpdateService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	private SharedPreferences sp;
	/**
	 * 1 when auto-update is on and 0 when off; it is cached so that an interval change reschedules
	 * only while updates are enabled.
	 */
	private int iAutoUpdate;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override 
	public void onCreate() {
		super.onCreate();
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.registerOnSharedPreferenceChangeListener(this);
		iAutoUpdate = getAutoupdate();
		if(iAutoUpdate==1){
			startAlarm();					
		}else{
			stopAlarm();
		}
		
	}
	
	/**
	 * Returns START_STICKY, so a killed service is recreated and onCreate
	 * schedules or cancels the alarm again.
	 */
	public int onStartCommand(Intent intent, int flag, int startId) {
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		sp.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// While this flag is true, preference writes are ignored, so values stored as the settings
		// screen is being created don't reschedule the alarm.
		boolean isSettingOnCreate = sp.getBoolean("sp_key_is_setting_activity_on_create", false);
		if(!isSettingOnCreate){
			if(key.equals("sp_key_update_frequency_list")){
				updateOnIntervalChanged();
			}else if(key.equals("sp_key_update_frequency_on_off")){
				updateOnOff();
			}			
		}
	}
	
	private void updateOnIntervalChanged(){
		// When updates are off, a new interval is only stored and the cancelled alarm stays
		// cancelled.
		if(iAutoUpdate==1){
			startAlarm();
		}
	}
	
	private void updateOnOff(){
		boolean isAutoUpdate = sp.getBoolean("sp_key_update_frequency_on_off", true);
		if(isAutoUpdate){
			iAutoUpdate = 1;
		}else{
			iAutoUpdate = 0;
		}
		if(iAutoUpdate==1){
			startAlarm();					
		}else{
			stopAlarm();
		}
	}
		
	private static final int REQUEST_CODE_PI = 987656789;

	private void startAlarm() {
		// Cancelling first drops any earlier schedule, so only the new interval remains in effect.
		stopAlarm();
		// The first alarm fires one delay after now rather than immediately, and the same delay is
		// used as the repeat interval.
		long tiggerTime = System.currentTimeMillis() + getDelay();
		long interval = getDelay();
		startRepeatingAlarm(tiggerTime, interval);	
	}
	
	private void stopAlarm(){
		Intent intent = new Intent("android.intent.action.UpdatesReceiver");				 
		// Same action and request code as startRepeatingAlarm, so this PendingIntent matches the
		// scheduled one and cancel removes it.
		PendingIntent sender = PendingIntent.getBroadcast(this, REQUEST_CODE_PI, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(sender);
	}
	
	private void startRepeatingAlarm(long tiggerTime, long interval){
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE); 
		Intent intent = new Intent("android.intent.action.UpdatesReceiver");
		PendingIntent pi = PendingIntent.getBroadcast(this, REQUEST_CODE_PI, intent, 0);  //  Intent to be performed
		// RTC_WAKEUP counts against wall-clock time and wakes the device when the alarm fires.
		am.setRepeating(AlarmManager.RTC_WAKEUP, tiggerTime, interval, pi);
	}
	
	protected void purgeOlderCharts(){
		int olderDay = 2;
		PurgeOlderChart purge = new PurgeOlderChart(olderDay);
		purge.execute();
	}
	
	private long getDelay() {
		// The frequency is stored as a string and defaults to "15"; a non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		String sFreq = sp.getString("sp_key_update_frequency_list", "15");
		int iFreq = Integer.parseInt(sFreq);
		return ConvertMinsToSeconds.convert(iFreq);
	}
	
	private int getAutoupdate(){
		// Defaults to true, so auto-update counts as on until the preference is first written.
		boolean isAutoUpdate = sp.getBoolean("sp_key_update_frequency_on_off", true);
		if(isAutoUpdate){
			return 1;
		}else{
			return 0;
		}
	}

}
