/*
 * Hosts six chart tabs, each running its own chart activity, with custom indicator views titled
 * from the arrTabspecs string array. onCreate inflates the layout, calls setup on the tab host,
 * adds the tabs, and then replaces each tab view's click handler with one that switches tab by tag
 * and hides the soft keyboard. The order in which addTabSpecs adds tabs fixes the indices used by
 * setUpTabSpecOnClickListener and by the initial setCurrentTab(2). It also fixes the
 * "key_tab_index" values the chart activities store, so all of these must change together.
 */
package com.obbemex.currencyexchange;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TextView;

public class ChartView extends MyTabActivity {	

	private TabHost tabHost;
	/**
	 * Tab titles read by index 0 to 5; the array needs at least six entries, or addTabSpecs throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] tabspec;	
	/**
	 * Each tag links a tab added in addTabSpecs to the click handler that selects it by tag.
	 */
	private String TAG_ONE_DAY = "TAG_ONE_DAY";
	private String TAG_FIVE_DAY = "TAG_FIVE_DAY";
	private String TAG_ONE_MONTH = "TAG_ONE_MONTH";
	private String TAG_THREE_MONTHS = "TAG_THREE_MONTHS";
	private String TAG_ONE_YEAR = "TAG_ONE_YEAR";
	private String TAG_FIVE_YEARS = "TAG_FIVE_YEARS";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.chart_host);   	    
	    tabspec = getResources().getStringArray(R.array.arrTabspecs);	
	    tabHost = getTabHost();	   
	    // Runs before any addTab so the host's tab widget and content area are found first.
	    tabHost.setup();
	    // Tabs must exist before the listeners are set, because getChildTabViewAt only returns
	    // views for tabs already added.
	    addTabSpecs();
	    setUpTabSpecOnClickListener();
	}
		
	private void setUpTabSpecOnClickListener(){
		// A custom click listener replaces the widget's own tab switching, so each handler selects
		// its tab itself; child index i is the i-th tab added.
		tabHost.getTabWidget().getChildTabViewAt(0).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {		
				tabHost.setCurrentTabByTag(TAG_ONE_DAY);
				// Hiding the keyboard on each switch keeps the previous tab's keyboard from
				// covering the new chart.
				keyboardHide();
			}		
		});
		tabHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {	
				tabHost.setCurrentTabByTag(TAG_FIVE_DAY);				
				keyboardHide();
			}		
		});
		tabHost.getTabWidget().getChildTabViewAt(2).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				tabHost.setCurrentTabByTag(TAG_ONE_MONTH);
				keyboardHide();
			}		
		});
		tabHost.getTabWidget().getChildTabViewAt(3).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				tabHost.setCurrentTabByTag(TAG_THREE_MONTHS);
				keyboardHide();
			}		
		});
		tabHost.getTabWidget().getChildTabViewAt(4).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				tabHost.setCurrentTabByTag(TAG_ONE_YEAR);
				keyboardHide();
			}		
		});
		tabHost.getTabWidget().getChildTabViewAt(5).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				tabHost.setCurrentTabByTag(TAG_FIVE_YEARS);
				keyboardHide();
			}		
		});
	}
	
	private void addTabSpecs(){
	    //________________________________________________________1D
	    View indicatorView;
	    TextView indicatorTitle;
	    // A fresh indicator view is inflated for every tab, since one View can have only one
	    // parent and can't be shared between tabs.
	    indicatorView = getLayoutInflater().inflate(R.layout.own_tab_indicator_chart, null);   
	    indicatorTitle = (TextView) indicatorView.findViewById(R.id.title);
	    indicatorTitle.setText(tabspec[0]);		       		 
	    tabHost.addTab(tabHost
	    		.newTabSpec(TAG_ONE_DAY)
	    		.setIndicator(indicatorView)
				.setContent(new Intent(this, OneDayChartView.class)));
	        
	    //________________________________________________________5D
	    indicatorView = getLayoutInflater().inflate(R.layout.own_tab_indicator_chart, null);   
	    indicatorTitle = (TextView) indicatorView.findViewById(R.id.title);
	    indicatorTitle.setText(tabspec[1]); 	    
	    tabHost.addTab(tabHost
	    		.newTabSpec(TAG_FIVE_DAY)
	    		.setIndicator(indicatorView)
				.setContent(new Intent(this, FiveDaysChartView.class)));       
	    
	    //_______________________________________________________ 1M 
	    indicatorView = getLayoutInflater().inflate(R.layout.own_tab_indicator_chart, null);   
	    indicatorTitle = (TextView) indicatorView.findViewById(R.id.title);
	    indicatorTitle.setText(tabspec[2]);
	    tabHost.addTab(tabHost
	    		.newTabSpec(TAG_ONE_MONTH)
	    		.setIndicator(indicatorView)
				.setContent(new Intent(this, OneMonthChartView.class)));
	    
	    //_______________________________________________________ 3M
	    indicatorView = getLayoutInflater().inflate(R.layout.own_tab_indicator_chart, null);   
	    indicatorTitle = (TextView) indicatorView.findViewById(R.id.title);
	    indicatorTitle.setText(tabspec[3]);
	    tabHost.addTab(tabHost
	    		.newTabSpec(TAG_THREE_MONTHS)
	    		.setIndicator(indicatorView)
				.setContent(new Intent(this, ThreeMonthsChartView.class)));
	    
	    //_______________________________________________________ 1Y
	    indicatorView = getLayoutInflater().inflate(R.layout.own_tab_indicator_chart, null);   
	    indicatorTitle = (TextView) indicatorView.findViewById(R.id.title);
	    indicatorTitle.setText(tabspec[4]);
	    tabHost.addTab(tabHost
	    		.newTabSpec(TAG_ONE_YEAR)
	    		.setIndicator(indicatorView)
				.setContent(new Intent(this, OneYearChartView.class)));
	    
	    //_______________________________________________________ 5Y
	    indicatorView = getLayoutInflater().inflate(R.layout.own_tab_indicator_chart, null);   
	    indicatorTitle = (TextView) indicatorView.findViewById(R.id.title);
	    indicatorTitle.setText(tabspec[5]);
	    tabHost.addTab(tabHost
	    		.newTabSpec(TAG_FIVE_YEARS)
	    		.setIndicator(indicatorView)
				.setContent(new Intent(this, FiveYearsChartView.class)));	    
	    //_______________________________________________________ Set The Current Tab to 1M
	    tabHost.setCurrentTab(2);	            	   
	}
	
	private void keyboardHide(){
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Uses the host's window token so any keyboard open in this window closes; flag 0 asks for
        // no special hide behaviour.
        inputMethodManager.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(),0);
	}
}
