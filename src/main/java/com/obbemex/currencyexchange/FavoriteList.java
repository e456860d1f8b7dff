/*
 * Shows the favorite currencies returned by DbAdapter.fetchDBObjectList(true), each with the
 * stored amount converted through a rate read from the database. getList rebuilds the rows on
 * every onResume and whenever the "com.obbemex.currencyexchange.FavoriteList.Refresh" broadcast
 * arrives, and CustomAdapter draws them using a ViewHolder. Tapping a row stores its currency code
 * as the "from" currency. It then broadcasts "android.intent.action.MAIN" with key_is_update_chart
 * so a listening component can refresh. Back presses are handed to the embedding activity.
 */
package com.obbemex.currencyexchange;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.DBObject;
import com.obbemex.currencyexchange.model.FavoriteObject;
import com.obbemex.currencyexchange.utils.GetExchangeRate;
import com.obbemex.currencyexchange.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FavoriteList extends Activity {
	
	private ListView lv;
	private List<FavoriteItem> list;
	/**
	 * Holds the last list fetched by getDboList or passed to setLs; getList works on its own local
	 * copy.
	 */
	private List<DBObject> dboList;
	public List<Double> rate_list;
	private CustomAdapter mCustomAdapter;
	private SharedPreferences sp;
	private MyReceiver mReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.favorite_list_view);	    
	    sp = PreferenceManager.getDefaultSharedPreferences(this);
		lv = (ListView) findViewById(R.id.item_list);
		rate_list = new ArrayList<Double>();
		// The adapter is created before the receiver is registered, because a refresh broadcast
		// calls refreshAdapter, which needs mCustomAdapter.
		setUpAdapter();
		setUpBroadCastReceiver();
	}
			
	@Override
	public void onBackPressed() {		
		// Delegates back handling to the embedding activity, so this activity must run as a child,
		// such as tab content.
		getParent().onBackPressed();	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver lives exactly as long as the
		// activity.
		unregisterReceiver(mReceiver); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshAdapter();
	}
	
	private void refreshAdapter(){
		// The field now points to the fresh list. The adapter keeps its own backing list and is
		// refilled below with the same items in the same order, so click positions index both
		// alike.
		list = getList();
	    // Clearing and adding keeps the adapter's original backing list, which getCount and
	    // getView read through mItemList.
	    mCustomAdapter.clear();        
	    for (FavoriteItem fi : list) {
	    	mCustomAdapter.add(fi);
	    }
	    mCustomAdapter.notifyDataSetChanged();
	}
		
	//Adapter
	private void setUpAdapter() {
		list = new ArrayList<FavoriteItem>();
		mCustomAdapter = new CustomAdapter(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, list);
		lv.setAdapter(mCustomAdapter);			
		lv.setTextFilterEnabled(true);	
		lv.setOnItemClickListener(myChildItemClickListener);
	}
	
	private AdapterView.OnItemClickListener myChildItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {			
			FavoriteItem itemDetails = list.get(position);
			String currencyCode = itemDetails.getDbo().currencyCode;			
			//save
			sp.edit().putString("sp_key_currency_code_from", currencyCode).commit();
			//Update main activity
			updateMainActivity();
		}
	};
	
	// Helper class
	private class ViewHolder{
		ImageView ivFlag;
		TextView tvCurrencyName;
		TextView tvCurrencyFullName;
		TextView tvExchangeResult;
	}
	
	//Custom adapter
	public class CustomAdapter extends ArrayAdapter<FavoriteItem> {
		private List<FavoriteItem> mItemList;
		private Context _context;		
		
		public CustomAdapter(Context context, int resource, int id, List<FavoriteItem> objects) {
			super(context, resource, id, objects);
			_context = context;
			mItemList = objects;
		}

		@Override
		public int getCount() {
			// mItemList is the same list object given to super, so clear and add on the adapter
			// change what is counted here.
			return mItemList.size();
		}
	
		@Override
		public FavoriteItem getItem(int position) {
			return mItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's ID is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder vh;
			
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null){				
				LayoutInflater vi = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.favorite_item_layout, null);	
				vh = new ViewHolder();
				
				vh.ivFlag = (ImageView) convertView.findViewById(R.id.iv_currency_flag);
				vh.tvCurrencyName = (TextView) convertView.findViewById(R.id.tv_currency_name);
				vh.tvCurrencyFullName = (TextView) convertView.findViewById(R.id.tv_currency_full_name);				
				vh.tvExchangeResult = (TextView) convertView.findViewById(R.id.tv_exchange_result);
				
				convertView.setTag(vh);
			} else{
				vh = (ViewHolder)convertView.getTag();
			}									
			
			FavoriteItem dbo = mItemList.get(position);		
			
			String _currencyName = dbo.getDbo().currencyName;
			// The flag drawable name comes from the currency name, e.g. "USD" becomes "flag_usd".
			// Locale.US keeps lowercasing independent of the device locale, and getIdentifier
			// returns 0 when no drawable has that name.
			String _name_of_image = "flag_" + _currencyName.toLowerCase(Locale.US);
			int _resId = _context.getResources().getIdentifier(_name_of_image, "drawable", _context.getPackageName());
			
			vh.ivFlag.setImageResource(_resId);			
			vh.tvCurrencyName.setText(dbo.getDbo().currencyName);
			vh.tvCurrencyFullName.setText(dbo.getDbo().currencyFullName);						
			vh.tvExchangeResult.setText(dbo.exchangeResult);		
			
			return convertView;
					
		}						
	}
		
	private void setUpBroadCastReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obbemex.currencyexchange.FavoriteList.Refresh");
		mReceiver = new MyReceiver();
	    registerReceiver(mReceiver, filter);		
	}
	
	public class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only this action, and the check guards against any other
			// intent.
			if(intent.getAction().equals("com.obbemex.currencyexchange.FavoriteList.Refresh")){	
				refreshAdapter();
			}			
		}		
	}

	/**
	 * One row: the favorite's record plus its formatted converted amount (model.FavoriteObject).
	 */
	public class FavoriteItem extends FavoriteObject {
	}
	
	public List<FavoriteItem> getList(){
		
		List<DBObject> dboList = getDboList();
		List<FavoriteItem> _list = new ArrayList<FavoriteItem>();	
		double exchangeRate;
		String sAmount;
		double dAmount;
		String sResult;
		boolean isComma = false;
		
		for(DBObject dbo : dboList){
			
			FavoriteItem fi = new FavoriteItem();
			fi.setDbo(dbo);		
			String currencyCode_T = dbo.getCurrencyCode();			
			// The "from" code defaults to "SGD" and is the second argument, paired with each
			// favorite's own code.
			String currencyCode_F = sp.getString("sp_key_currency_code_from", "SGD");
			exchangeRate = GetExchangeRate.getRateFromDatabase(currencyCode_T, currencyCode_F);
								
			//set the results
			sAmount = sp.getString("sp_key_currency_amount_f", "1"); 		
			if(sAmount.contains(",")){
				sAmount = sAmount.replace(",", ".");
			}
			dAmount = Double.valueOf(sAmount);
			sResult = MyUtils.numberOfDecimals(exchangeRate * dAmount);
			
			if(isComma){
				sResult = sResult.replace(".", ",");
			}			
			fi.setExchangeResult(sResult);			
			_list.add(fi);
		}
	
		return _list;
	}
	
	private void updateMainActivity(){		
		// The plain MAIN action reaches any receiver registered for it, and the extra tells that
		// receiver to update its chart.
		Intent i = new Intent("android.intent.action.MAIN");
		i.putExtra("key_is_update_chart", true);
		sendBroadcast(i);
	}
	
	public List<DBObject> getDboList(){
		dboList = DbAdapter
				.getSingleInstance()
				.fetchDBObjectList(true);
		return dboList;
	}
	
	/**
	 * The list set here is overwritten the next time getDboList runs.
	 */
	public void setLs(List<DBObject> _dboList){
		dboList = _dboList;
	}

}
