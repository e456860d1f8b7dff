/*
 * Portrait one-year chart tab that shows a stored chart image, or a progress bar while the
 * one-year progress flag is set. onResume and the broadcast receiver both call chartViewSetup. The
 * view is therefore redrawn each time the activity resumes and each time Constants.ACTIONS[4] is
 * broadcast. Tapping the chart saves tab index 4 and opens LandscapeChartView, unless
 * key_chart_onclick is false.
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

public class OneYearChartView extends MyActivity implements View.OnClickListener {
	private ImageView ivChart;
	private ProgressBar pb;
	private SharedPreferences sp;
	private String fileName = "";
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
	 * unregisterReceiver throws IllegalArgumentException.
	 */
	private OneYearReceiver icr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chart_spec_v);

		sp = PreferenceManager.getDefaultSharedPreferences(this);

		ivChart = (ImageView) findViewById(R.id.iv_chart_v);
		pb = (ProgressBar) findViewById(R.id.progress_bar);

		ivChart.setOnClickListener(this);

		// register receivers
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
		unregisterReceiver(icr);
		super.onDestroy();
	}

	private void mRegisterBroadCast() {
		IntentFilter intentFilter;

		intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.ACTIONS[4]);

		icr = new OneYearReceiver();

		registerReceiver(icr, intentFilter);

	}

	@Override
	public void onClick(View v) {

		// Defaults to true when the key is absent; LandscapeChartView writes false on resume, so
		// taps are ignored while it stays false.
		boolean isClickable = sp.getBoolean("key_chart_onclick", true);

		if (v.getId() == R.id.iv_chart_v && isClickable) {
			Intent i = new Intent(OneYearChartView.this,
					LandscapeChartView.class);

			// Index 4 selects tab4, the fifth tab (one year) in LandscapeChartView. The flag is
			// cleared before startActivity so a quick second tap does nothing.
			sp.edit().putInt("key_tab_index", 4).commit();
			sp.edit().putBoolean("key_chart_onclick", false).commit();

			startActivity(i);

		}
	}

	private String getChartName() {
		// Falls back to usdsgd1y when nothing is stored under the fifth file-name key.
		return sp.getString(Constants.KEY_FILE_NAMES[4],
				"usdsgd1y");
	}

	private boolean getIsShowProgressBar() {
		return sp.getBoolean("sp_key_progress_bar_1y", false);
	}

	private void chartViewSetup() {
		fileName = getChartName();

		boolean isShowProgressBar = getIsShowProgressBar();

		// While the flag is true the chart is removed from layout (GONE) and only the spinner
		// shows.
		if (isShowProgressBar) {
			pb.setVisibility(View.VISIBLE);
			ivChart.setVisibility(View.GONE);

		} else {
			// A null file means no chart is stored, so the bundled default_chart image is shown
			// instead.
			File file = MyUtils.getChart(fileName);

			if (file != null) {
				String path = file.getAbsolutePath();
				// decodeFile returns null for an unreadable file, which leaves the image view
				// empty.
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

	/**
	 * Inner class so it can call chartViewSetup on this activity's views; a receiver registered
	 * without a handler runs on the main thread.
	 */
	public class OneYearReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Constants.ACTIONS[4])) {
				chartViewSetup();
			}

		}

	}

}
