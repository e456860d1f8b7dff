/*
 * Shows the five-day chart image as the content of one chart tab. chartViewSetup runs on every
 * onResume and on each Constants.ACTIONS[1] broadcast. It reads the chart file name and a progress
 * flag from preferences, then shows a progress bar, the decoded chart file, or a default drawable
 * when MyUtils.getChart returns null. Tapping the chart opens LandscapeChartView after storing tab
 * index 1 and clearing key_chart_onclick.
 */
package com.obbemex.currencyexchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obbemex.currencyexchange.utils.MyUtils;

import java.io.File;

public class FiveDaysChartView extends MyActivity implements View.OnClickListener {
	
	private SharedPreferences sp;
	private ImageView ivChart;
	private ProgressBar pb;
	/**
	 * Refreshed from preferences on every chartViewSetup, so a stored name change applies on the
	 * next resume or broadcast.
	 */
	private String fileName = "";
	private FiveDaysReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.chart_spec_v);   	   
	    sp = PreferenceManager.getDefaultSharedPreferences(this);
	    ivChart = (ImageView)findViewById(R.id.iv_chart_v);	    
	    pb = (ProgressBar)findViewById(R.id.progress_bar);
		ivChart.setOnClickListener(this);
		// The receiver registered here is unregistered in onDestroy before super, so broadcasts
		// reach this view only while it exists.
		mRegisterBroadCast();
	}
			
	@Override
	protected void onResume() {
		super.onResume();
		chartViewSetup();
	}
	
	@Override 
	protected void onStop() {
		super.onStop();		
	}	

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	//Broadcast
	private void mRegisterBroadCast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ACTIONS[1]);
		receiver = new FiveDaysReceiver();
	    registerReceiver(receiver, filter);		
	}
	
	public class FiveDaysReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Constants.ACTIONS[1])){	
				chartViewSetup();
			}			
		}		
	}
	
	@Override
	public void onClick(View v) {
		boolean isClickable = sp.getBoolean("key_chart_onclick", true);
    	if(v.getId() == R.id.iv_chart_v && isClickable){	    	        		
    		//start new activity
			Intent i = new Intent(this, LandscapeChartView.class);			
			// Index 1 matches the five-day tab's position in ChartView's tab order.
			sp.edit().putInt("key_tab_index", 1).commit();			
			// Clearing the flag makes repeated taps do nothing, so a double tap can't open two
			// landscape views; nothing in this class sets it back to true.
			sp.edit().putBoolean("key_chart_onclick", false).commit();			
			startActivity(i);
    	}
	}
	
	private String getChartName(){
		// Falls back to "usdsgd5d" when no name is stored.
		return sp.getString(Constants.KEY_FILE_NAMES[1], "usdsgd5d");
	}
	
	private boolean getIsShowProgressBar(){
		return sp.getBoolean("sp_key_progress_bar_5d", false);
	}
	
	private void chartViewSetup(){
		fileName = getChartName();
		//--------------------------------------		
		boolean isShowProgressBar = getIsShowProgressBar();
		// While the flag is true the chart stays hidden behind the spinner; each resume or
		// ACTIONS[1] broadcast checks it again.
		if(isShowProgressBar){
			//progress bar
			pb.setVisibility(View.VISIBLE);
			ivChart.setVisibility(View.GONE);
		}else{
			//chart
			File file = MyUtils.getChart(fileName);
			if(file != null){
				//the file is ready					
				String path = file.getAbsolutePath();
				// BitmapFactory.decodeFile returns null for an unreadable image, which leaves the
				// ImageView empty rather than showing the default chart.
				Bitmap bm = BitmapFactory.decodeFile(path);	
				pb.setVisibility(View.GONE);
				ivChart.setVisibility(View.VISIBLE);
				ivChart.setImageBitmap(bm);
			}else{
				pb.setVisibility(View.GONE);
				ivChart.setVisibility(View.VISIBLE);
				// With no chart file available, the bundled default_chart drawable is shown
				// instead.
				ivChart.setImageResource(R.drawable.default_chart);
			}			
		}		
	}
		
}
