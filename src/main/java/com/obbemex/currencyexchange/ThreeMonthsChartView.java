/*
 * Shows a stored three-month chart image, or a progress bar while a preference flag is set.
 * chartViewSetup runs on each resume and whenever the broadcast for Constants.ACTIONS[3] arrives.
 * The receiver is registered in onCreate and unregistered in onDestroy. Tapping the chart opens
 * LandscapeChartView and clears the key_chart_onclick preference, after which taps do nothing
 * while that preference stays false.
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

public class ThreeMonthsChartView extends MyActivity implements View.OnClickListener {
	private SharedPreferences sp;
	private String fileName = "";
	private ThreeMonthsReceiver receiver1;
	private ImageView ivChart;
	private ProgressBar pb;
	
	public class ThreeMonthsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(	arg1.getAction().equals(Constants.ACTIONS[3])) {
				chartViewSetup();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_spec_v);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		
		ivChart = (ImageView)findViewById(R.id.iv_chart_v);
		pb = (ProgressBar)findViewById(R.id.progress_bar);
		ivChart.setOnClickListener(this);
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
		unregisterReceiver(receiver1);
		super.onDestroy();
	}
	
	private void mRegisterBroadCast() {
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(Constants.ACTIONS[3]);
		receiver1 = new ThreeMonthsReceiver();
		registerReceiver(receiver1, filter1);
	}
	
	@Override
	public void onClick(View v) {
		// The preference defaults to true, so a tap works when it has never been stored.
		boolean isClickable = sp.getBoolean("key_chart_onclick", true);
		if(v.getId() == R.id.iv_chart_v && isClickable) {
			Intent i = new Intent(this, LandscapeChartView.class);
			// Tab index 3 and the cleared click flag are committed before the activity starts, so
			// a second tap finds the flag already false.
			sp.edit().putInt("key_tab_index", 3).commit();
			sp.edit().putBoolean("key_chart_onclick", false).commit();
			this.startActivity(i);
		}
	}
	
	private String getChartName() {
		// Falls back to "usdsgd3m" when no chart name is stored.
		return sp.getString(Constants.KEY_FILE_NAMES[3], "usdsgd3m");
	}
	
	private boolean getIsShowProgressBar() {
		return sp.getBoolean("sp_key_progress_bar_3M", false);
	}
	
	private void chartViewSetup() {
		fileName = getChartName();
		boolean isShowProgressBar = getIsShowProgressBar();
		// While the progress flag is set, the image is hidden. Otherwise the saved chart file is
		// decoded; when MyUtils.getChart returns null, the bundled default_chart drawable is shown
		// instead.
		if(isShowProgressBar) {
			pb.setVisibility(View.VISIBLE);
			ivChart.setVisibility(View.GONE);
		} else {
			File file = MyUtils.getChart(fileName);
			if(file != null) {
				String path = file.getAbsolutePath();
				Bitmap bm = BitmapFactory.decodeFile(path);
				pb.setVisibility(View.GONE);
				ivChart.setVisibility(View.VISIBLE);
				ivChart.setImageBitmap(bm);
			} else {
				pb.setVisibility(View.GONE);
				ivChart.setVisibility(View.VISIBLE);
				ivChart.setImageResource(R.drawable.default_chart);
			}
		}
	}
}
