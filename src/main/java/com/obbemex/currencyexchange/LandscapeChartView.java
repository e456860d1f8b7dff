/*
 * Shows the chart screen in landscape as a host of six tabs, each running one chart activity from
 * an intent, and closes when the chart image is tapped. onCreate loads the tab titles from the
 * arrTabspecs string array. addTabSpecs then builds tabs tab0 to tab5 in a fixed order: one day,
 * five days, one month, three months, one year, five years. It opens the tab whose number the
 * portrait chart views saved under key_tab_index. onResume writes false to key_chart_onclick, the
 * flag those views check before launching this screen.
 */
package com.obbemex.currencyexchange;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class LandscapeChartView extends TabActivity implements
		View.OnClickListener {
	private ImageView ivChart;

	private TabHost tabHost;
	private SharedPreferences sPref;
	/**
	 * Tab titles, read by position 0 to 5; the array must hold at least six entries or addTabSpecs
	 * throws an ArrayIndexOutOfBoundsException.
	 */
	private String[] tabspec;
	/**
	 * Tab position restored from key_tab_index; defaults to 0, the one-day tab.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chart_layout_h);

		ivChart = (ImageView) findViewById(R.id.iv_chart_h);
		ivChart.setOnClickListener(this);

		tabspec = getResources().getStringArray(R.array.arrTabspecs);

		tabHost = getTabHost();

		sPref = PreferenceManager.getDefaultSharedPreferences(this);

		addTabSpecs();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not only the first, so the flag is false whenever this screen
		// comes to the front; the chart views ignore taps while it is false.
		sPref.edit().putBoolean("key_chart_onclick", false).commit();

	}

	@Override
	public void onClick(View v) {

		// Only the chart image is registered with this listener, so tapping it ends the activity
		// and returns to the screen that started it.
		if (v.getId() == R.id.iv_chart_h) {
			finish();
		}

	}

	private void addTabSpecs() {
		Intent intChart1D, intChart5D, intChart1M, intChart3M, intChart1Y, intChart5Y;
		TabHost.TabSpec tabChart1D, tabChart5D, tabChar1M, tabChart3M, tabChart1Y, tabChart5Y;

		// Each tab gets its own inflated indicator because a View can have only one parent; the
		// six blocks differ only in title index, tag and target activity.
		View convertView1 = getLayoutInflater().inflate(
				R.layout.own_tab_indicator_chart, null);
		TextView tv1 = (TextView) convertView1.findViewById(R.id.title);
		tv1.setText(tabspec[0]);

		intChart1D = new Intent(this, OneDayChartView.class);
		tabChart1D = tabHost.newTabSpec("tab0").setIndicator(convertView1)
				.setContent(intChart1D);
		tabHost.addTab(tabChart1D);

		View convertView2 = getLayoutInflater().inflate(
				R.layout.own_tab_indicator_chart, null);
		TextView tv2 = (TextView) convertView2.findViewById(R.id.title);
		tv2.setText(tabspec[1]);

		intChart5D = new Intent(this, FiveDaysChartView.class);
		tabChart5D = tabHost.newTabSpec("tab1").setIndicator(convertView2)
				.setContent(intChart5D);
		tabHost.addTab(tabChart5D);

		View convertView3 = getLayoutInflater().inflate(
				R.layout.own_tab_indicator_chart, null);
		TextView tv3 = (TextView) convertView3.findViewById(R.id.title);
		tv3.setText(tabspec[2]);

		intChart1M = new Intent(this, OneMonthChartView.class);
		tabChar1M = tabHost.newTabSpec("tab2").setIndicator(convertView3)
				.setContent(intChart1M);
		tabHost.addTab(tabChar1M);

		View convertView4 = getLayoutInflater().inflate(
				R.layout.own_tab_indicator_chart, null);
		TextView tv4 = (TextView) convertView4.findViewById(R.id.title);
		tv4.setText(tabspec[3]);

		intChart3M = new Intent(this, ThreeMonthsChartView.class);
		tabChart3M = tabHost.newTabSpec("tab3").setIndicator(convertView4)
				.setContent(intChart3M);
		tabHost.addTab(tabChart3M);

		View convertView5 = getLayoutInflater().inflate(
				R.layout.own_tab_indicator_chart, null);
		TextView tv5 = (TextView) convertView5.findViewById(R.id.title);
		tv5.setText(tabspec[4]);

		intChart1Y = new Intent(this, OneYearChartView.class);
		tabChart1Y = tabHost.newTabSpec("tab4").setIndicator(convertView5)
				.setContent(intChart1Y);
		tabHost.addTab(tabChart1Y);

		View convertView6 = getLayoutInflater().inflate(
				R.layout.own_tab_indicator_chart, null);
		TextView tv6 = (TextView) convertView6.findViewById(R.id.title);
		tv6.setText(tabspec[5]);

		intChart5Y = new Intent(this, FiveYearsChartView.class);
		tabChart5Y = tabHost.newTabSpec("tab5").setIndicator(convertView6)
				.setContent(intChart5Y);
		tabHost.addTab(tabChart5Y);

		// The order of the addTab calls fixes each index: for example, OneMonthChartView stores 2,
		// which selects tab2, the third tab added. setCurrentTab runs after all six tabs exist, so
		// any stored index from 0 to 5 is valid.
		index = sPref.getInt("key_tab_index", 0);
		tabHost.setCurrentTab(index);

	}

}
