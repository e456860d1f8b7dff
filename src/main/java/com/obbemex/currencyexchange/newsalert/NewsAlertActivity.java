/*
 * Lists the stored news alerts and lets the user add, edit, enable or remove them through one
 * NewsAlertDialog that is created once and reused. The floating button opens that dialog for
 * currencyCodeDef: in edit mode when an alert for it exists, otherwise in add mode with defaults.
 * Each dialog callback or switch change follows the same order: write the row through NewsAlert,
 * ask the alarm service to set or remove the alarm for that id, then reload the list on the UI
 * thread. A currency picked in SearchCurrencyActivity comes back through onActivityResult into the
 * open dialog.
 */
package com.obbemex.currencyexchange.newsalert;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.SearchCurrencyActivity;
import com.obbemex.currencyexchange.adapters_recycler.OnNewsItemClickedListener;
import com.obbemex.currencyexchange.analytics.MyTrackerActivity;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.service.AlarmIntentService;
import com.obbemex.currencyexchange.service.AlarmJobIntentService;
import com.obbemex.currencyexchange.utils.ThemeManager;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class NewsAlertActivity extends MyTrackerActivity 
	implements View.OnClickListener{
	
    
    private FirebaseAnalytics mFirebaseAnalytics;
    
    private FloatingActionButton mFabButton;
    private RecyclerView mRecyclerView;
    private Toolbar mToolbar;
    private NewsAlertDialog mNewsAlertDialog;
    
    private NewsAlertRecyclerAdapter mAdapter;
	/**
	 * Replaced wholesale by every reload; the listeners index into it by adapter position, so it
	 * must stay the same list the adapter shows.
	 */
	private List<NewsAlert> mList;
	
	private boolean isLightTheme;
	
	private String currencyCodeDef = "USD";
	
	
	/**
	 * Request code for the currency search; onActivityResult does not check it.
	 */
	public static final int REQ_CODE = 1003;
	
	private TextView tv1, tv2, tv3, tv4;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Runs before super.onCreate and setContentView, so whatever it applies is in place before
		// the layout is inflated.
		ThemeManager.onActivityCreateSettingsActivity(this);
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.news_alert_activity);
	    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	    
	    mToolbar = findViewById(R.id.toolbar);
	    mToolbar.setTitle(R.string.title_news_alerts);
	    ViewCompat.setElevation(mToolbar, 2);
	    setSupportActionBar(mToolbar);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    
	    Bundle extras = this.getIntent().getExtras();
  		// "USD" is used only when the intent has no extras at all; with extras but no such key,
  		// getString yields null.
  		if(extras != null){
  			currencyCodeDef = extras.getString("sp_key_currency_code_from");
  		}
  		else{
  			currencyCodeDef = "USD";
  		}
  		
  		tv1 = findViewById(R.id.tv_currency_pair);
  		tv2 = findViewById(R.id.tv_frequency);
  		tv3 = findViewById(R.id.tv_start_time);
  		tv4 = findViewById(R.id.tv_off_on);
	    
  		isLightTheme = ThemeManager.isLightTheme(this);
  	    
  		int id; 
  		// Light theme uses the accent colour for the four header labels and other themes use
  		// white.
  		if(isLightTheme){
			id = R.color.colorAccent;
		}
		else{
			id = android.R.color.white;
		}
  		
  	    tv1.setTextColor(ContextCompat.getColor(this, id));
  	    tv2.setTextColor(ContextCompat.getColor(this, id));
  	    tv3.setTextColor(ContextCompat.getColor(this, id));
  	    tv4.setTextColor(ContextCompat.getColor(this, id));
  		
  		
	    initRecycleView();
	    initFab();
	    
	    // The empty alert only seeds the dialog; every later show passes real data through
	    // updateDialog first.
	    NewsAlert newsAlert = new NewsAlert();
	    mNewsAlertDialog = new NewsAlertDialog
				(this, newsAlert, true, 
						mOnNewsAlertDialogCallback, isLightTheme);
	}
	
	

	private OnNewsItemClickedListener mItemClickedListener = new OnNewsItemClickedListener() {
		
		@Override
		public void OnItemClicked(View anchorView, final int itemPosition) {
			int id = mList.get(itemPosition).id;
			// Re-reads the row by id instead of handing over the list item, so edits in the dialog
			// work on a fresh copy and mList is untouched until the next reload.
			NewsAlert newsAlert = DbAdapter.getSingleInstance().fetchNewsAlert(id);
			
			mNewsAlertDialog.updateDialog(newsAlert, false);
			mNewsAlertDialog.show();
			
		}

		@Override
		public void OnSwitchChanged(CompoundButton compoundButton, int itemPosition, boolean isEnabled) {
			Log.d("Switch", "isEnabled: " + (isEnabled ? 1 : 0) );
			Log.d("Switch", "itemPosition: " + itemPosition );
			
			// Changes the list item in place, persists it, then sends the set or remove request
			// that matches the new switch state.
			NewsAlert newsAlert = mList.get(itemPosition);
			
			newsAlert.setIsEnabled(isEnabled ? NewsAlert.ENABLED  : NewsAlert.DISABLED);
			newsAlert.update();
			
			int id = newsAlert.getId();
			proceedAddingNewsAlert(newsAlert, id);
			updateList();
		}
		
		
		
	};
	
	
	private void initRecycleView(){
		mRecyclerView = findViewById(R.id.recyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mList = getList();
		mAdapter = new NewsAlertRecyclerAdapter(mList, isLightTheme, mItemClickedListener);
		mRecyclerView.setAdapter(mAdapter);
	}
	
	private void searchForCurrency(){
		 
		Intent intent = new Intent(this, SearchCurrencyActivity.class);
		startActivityForResult(intent, REQ_CODE);
	}
	
	
	private NewsAlertDialog.onNewsAlertDialogCallback mOnNewsAlertDialogCallback = new NewsAlertDialog.onNewsAlertDialogCallback() {

		// Starts the publish time at 0 for a new alert. The id is then read back by currency code
		// because insert returns only success, not the row id.
		@Override
		public void add(NewsAlert newsAlert) {
			newsAlert.setLastNewsPubTime(0);
			newsAlert.insert();
			
			String currencyCode = newsAlert.getCurrencyCode();
			
			int id = DbAdapter.getSingleInstance().
        			fetchNewsAlert(currencyCode).getId();
			
			proceedAddingNewsAlert(newsAlert, id);
			updateList();
		}

		@Override
		public void edit(NewsAlert newsAlert) {
			// Resets the publish time to 0 on every edit, then reuses the alert's existing id for
			// the alarm request.
			newsAlert.setLastNewsPubTime(0);
			newsAlert.update();
			
			int id = newsAlert.getId();
			proceedAddingNewsAlert(newsAlert, id);
			updateList();
		}

		@Override
		public void remove(NewsAlert newsAlert) {
			// The alarm action is still taken from the enabled flag of the alert object passed in,
			// since the delete does not change that field.
			newsAlert.delete();
			int id = newsAlert.getId();
			proceedAddingNewsAlert(newsAlert, id);
			updateList();
		}

		@Override
		public void onClickedSearchCurrency() {
			searchForCurrency();
		}
		
		
	};
	
	/**
	 * Sends "set_news_alarm" for an enabled alert and "remove_news_alarm" otherwise, together with
	 * the currency code and row id. From API 21 the intent, which names AlarmIntentService, is
	 * queued through AlarmJobIntentService.enqueueWork; older devices start it as a plain service.
	 */
	private void proceedAddingNewsAlert(NewsAlert newsAlert, int id){
     
    	String currency_code = newsAlert.getCurrencyCode();
    	
    	String action = newsAlert.isEnabled() ? 
        		"set_news_alarm" :
        		"remove_news_alarm";
        
        
        Bundle extras = new Bundle();
		extras.putString("currency_code", currency_code);
		extras.putBoolean(NewsAlert.KEY_IS_PARENT, true);
		extras.putInt(NewsAlert.ID, id);
		extras.putString("KEY_ACTION", action);
		
		Intent intent = new Intent(this, AlarmIntentService.class);
		intent.putExtras(extras);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AlarmJobIntentService.enqueueWork(this, intent);
		}
		else {
			startService(intent);
		}
    }
	
	
	/**
	 * Reloads from the database and hands the new list to the adapter; posted through
	 * runOnUiThread because the adapter must be changed on the main thread.
	 */
	public Runnable uiRunnable = new Runnable() {
		
		@Override
		public void run() {
			mList = getList();
			mAdapter.updateList(mList);
		}
	};
	
	private void updateList(){
		runOnUiThread(uiRunnable);
		
	}
	
	private List<NewsAlert> getList(){
		List<NewsAlert> list = DbAdapter.getSingleInstance().fetchNewsAlertList();
		// A non-empty result is returned as is; an empty one is swapped for a new ArrayList.
		if (list.isEmpty()){
			list = new ArrayList<>();
		}
		return list;
	}
	
	private void initFab() {
		mFabButton = findViewById(R.id.fab);
		// The ripple colour, set only on API 21 and up, is the same in both themes; only the
		// pressed colour differs.
		if(isLightTheme){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		        	mFabButton.setColorRipple(getResources().getColor(R.color.colorControlHighlightDK));
		    }
			mFabButton.setColorPressed(getResources().getColor(R.color.colorControlHighlightDK));
		}
		
		else{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		        	mFabButton.setColorRipple(getResources().getColor(R.color.colorControlHighlightDK));
		    }
			mFabButton.setColorPressed(getResources().getColor(R.color.colorAccentSecond));
		}
		// Links the button to the list's scrolling before the click listener is set.
		mFabButton.attachToRecyclerView(mRecyclerView);
		mFabButton.setOnClickListener(this);
	}
	
	


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        int id = item.getItemId();
        if (id == android.R.id.home) {
        	this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.fab){
    		onClickFab();
    	}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result with data is taken as a currency pick, whatever the request code, and is
		// passed on to the dialog.
		if (resultCode == RESULT_OK && data != null) {
			
			Bundle extras = data.getExtras();
			String currency_code = extras.getString("key_currency_code");
			String currency_full_name = extras.getString("key_currency_full_name");
			onChangeCurrency(currency_code, currency_full_name);
		}
	}
	
	
	/**
	 * Existence is checked by database lookup each time, so an alert added earlier opens in edit
	 * mode rather than creating a second row for the same currency.
	 */
	private void onClickFab(){
		if(isNewsAlertExist(currencyCodeDef)){
			editNewsAlert();
    	}
    	else{
    		addNewsAlert();
    	}
	}
	
	private void addNewsAlert(){
		NewsAlert newsAlert = NewsAlertUtils.getDefaultNewsAlert(currencyCodeDef);
    	
		mNewsAlertDialog.updateDialog(newsAlert, true);
		mNewsAlertDialog.show();
	}
	
	private void editNewsAlert(){
    	NewsAlert newsAlert = DbAdapter.getSingleInstance().fetchNewsAlert(currencyCodeDef);
		
		mNewsAlertDialog.updateDialog(newsAlert, false);
		mNewsAlertDialog.show();
	}
	
	private void onChangeCurrency(String currency_code, String currency_full_name){
		mNewsAlertDialog.onChangeCurrency(currency_code, currency_full_name);
	}
	
	
	private boolean isNewsAlertExist(String currencyCode){
		// Looks up the currencyCodeDef field rather than the parameter; the only caller passes
		// that same field.
		NewsAlert newsAlert = DbAdapter.getSingleInstance().fetchNewsAlert(currencyCodeDef);
		return newsAlert != null;
	}


}
