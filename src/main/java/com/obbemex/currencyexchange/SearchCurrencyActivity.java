/*
 * Lets the user pick a currency from a filterable list and returns the choice to the calling
 * activity. onCreate loads two lists from DbAdapter, joins them into one and hands it to
 * CustomAdapter. Text typed into the search field goes through a TextWatcher to ListFilter, which
 * swaps the adapter's list and the activity's ls field together. A row tap reads ls, so the
 * position always indexes the list on screen, and setActivityResult packs that row into RESULT_OK
 * extras before finishing. Each row also has a favourite checkbox that writes straight back to its
 * DBObject.
 */
package com.obbemex.currencyexchange;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbemex.currencyexchange.analytics.MyTrackerActivity;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.DBObject;
import com.obbemex.currencyexchange.utils.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchCurrencyActivity extends MyTrackerActivity {
	/**
	 * The list currently on screen: first the full joined list, then whatever list ListFilter last
	 * published.
	 */
	private List<DBObject> ls;
	private List<DBObject> ls_with_favorite;
	private EditText etSearchTerm;
	private ImageView ivSearch;
	private ListView lv;
	private CustomAdapter customAdapter;
	/**
	 * Static, so every instance of this activity shares one monitor.
	 */
	private static final Object lock = new Object();
	private boolean isLight;
	private FirebaseAnalytics mFirebaseAnalytics;
	private AdapterView.OnItemClickListener myChildItemClickListener = new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    	// Reads ls, not the adapter's original list, so after filtering, position 0 is the
	    	// first match and not the first currency overall.
	    	DBObject object = ls.get(position);
	    	String currencyCode = object.currencyCode;
	    	String currencyName = object.currencyName;
	    	String currencyFullName = object.currencyFullName;	
	    	int flag_id = object.flag_id;
	    	
	    	setActivityResult(true, currencyCode, currencyName, currencyFullName, flag_id);
	    	
	    }

	};
	
	// ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView, so the layout inflates
		// with the chosen theme.
		ThemeManager.onActivityCreateSearchCurrencyActivity(SearchCurrencyActivity.this);
		overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.search_currency_view);
		
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		isLight = ThemeManager.isLightTheme(SearchCurrencyActivity.this);
		
		lv = (ListView) findViewById(R.id.lv_currency_item);
		
		etSearchTerm = (EditText) findViewById(R.id.et_search_term);

		// Runs before customAdapter exists, which is why the TextWatcher it installs checks
		// customAdapter for null.
		addDeleteAllTextButton(SearchCurrencyActivity.this, etSearchTerm);
		
		ls = new ArrayList<>();
		
		// Rows from fetchDBObjectList(true) come first and rows from fetchDBObjectList(false) are
		// appended after them. If the first call returns an empty list, a fresh ArrayList is used
		// in its place.
		ls = DbAdapter.getSingleInstance().fetchDBObjectList(true);
		
		if (ls.size() == 0)
			ls = new ArrayList<>();
		
		ls_with_favorite = DbAdapter.getSingleInstance().fetchDBObjectList(false);
		
		if (ls_with_favorite.size() > 0) {
			for (DBObject d : ls_with_favorite)
				ls.add(d);
		}
		
		// The adapter gets the same list object as ls, so at this point adItemList,
		// mOriginalValues and ls all refer to one list.
		customAdapter = new CustomAdapter(ls, this, isLight);
		lv.setAdapter(customAdapter);
		lv.setTextFilterEnabled(true);
		lv.setFastScrollEnabled(false);
		lv.setOnItemClickListener(myChildItemClickListener);
		
	    ivSearch = (ImageView) findViewById(R.id.bt_search);
	    ivSearch.setColorFilter(ContextCompat.getColor(SearchCurrencyActivity.this, isLight? R.color.colorAccent : R.color.colorAccentDK));
	}
	
	/**
	 * The Bundle keys are the contract with the caller, which reads them from the result Intent.
	 * finish() runs after setResult so the result is delivered when this activity closes.
	 */
	private void setActivityResult(boolean isResultOk,  String currencyCode, String currencyName, String currencyFullName, int flag) {
		Intent intent = new Intent();
		
		if (isResultOk) {
	    	Bundle bundleNextActivity = new Bundle();

	    	bundleNextActivity.putString("key_currency_code", currencyCode);	    		
			bundleNextActivity.putString("key_currency_name", currencyName);
			bundleNextActivity.putString("key_currency_full_name", currencyFullName);
			bundleNextActivity.putInt("key_flag", flag);
			
	    	intent.putExtras(bundleNextActivity);				
			setResult(RESULT_OK, intent);
		}
		else{
			setResult(RESULT_CANCELED, intent);
		}
	   finish();
	}
	
	// ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
	
	public class CustomAdapter extends BaseAdapter implements Filterable{
		/**
		 * The list the adapter draws; ListFilter replaces it, while mOriginalValues keeps the
		 * unfiltered list to filter from.
		 */
		private List<DBObject> adItemList;
		private Context mCtx;
		private List<DBObject> mOriginalValues;
		private Filter mFilter;
		/**
		 * The text colour resource for both row labels: colorAccent on the light theme, plain
		 * white otherwise.
		 */
		private int resId = 0;
		private boolean isLightTheme;
		
		CustomAdapter(List<DBObject> listItem, Context c, boolean isLightTheme){
			adItemList = listItem;
			mOriginalValues = listItem;
			mCtx = c;
			this.isLightTheme = isLightTheme;
			if (isLightTheme)
				resId = R.color.colorAccent;
			else
				resId = android.R.color.white;
		}
		
		@Override
		public int getCount() {
			return adItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return adItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across filtering.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		      View rowView = convertView;
		      ViewHolder holder;
		      // ViewHolder pattern: views are looked up once per inflated row and stored in its
		      // tag; recycled rows reuse them.
		      if (convertView == null) {
			      LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(
												      Context.LAYOUT_INFLATER_SERVICE);
			      rowView = inflater.inflate(R.layout.adapter_item_view, null);
		    	  holder = new ViewHolder();
		    	  holder.ivFlag = (ImageView) rowView.findViewById(R.id.iv_currency_flag);
				  holder.tvCurrencyName = (TextView) rowView.findViewById(R.id.tv_currency_name);
				  holder.tvCurrencyFullName = (TextView) rowView.findViewById(R.id.tv_currency_code);
				  holder.cbFavorite = (CheckBox) rowView.findViewById(R.id.cb_favorite);
				  
				  
	    		  // The star button drawable is set only when a row is inflated, because recycled
	    		  // rows already carry it.
	    		  Drawable starDrawable = ContextCompat.getDrawable(rowView.getContext(), R.drawable.btn_star_holo_light);
	    		  holder.cbFavorite.setButtonDrawable(starDrawable);
	    		  	    		  
				  rowView.setTag(holder);
			      
			   } else
			       holder = (ViewHolder) rowView.getTag();
		      
			      // The listener is replaced on every bind, because a recycled row now shows a
			      // different position. It sets favorite to 1 or 0, calls update() on the object,
			      // then notifyDataSetChanged() so every row rebinds.
			      holder.cbFavorite.setOnClickListener( new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							DBObject object = adItemList.get(position);
							object.setFavorite(((CheckBox) v).isChecked() == true ? 1 : 0);
							object.update();
							notifyDataSetChanged();
						}
					});			      			     
			      
			      DBObject object = adItemList.get(position);
			      
	    	      // The flag drawable is found by name. For example, currencyName "USD" gives
	    	      // "flag_usd". getIdentifier returns 0 when no drawable has that name.
	    	      String file = "flag_" + object.currencyName.toLowerCase(Locale.US);	    	      
	    	      
	    	      int flagID = mCtx.getResources().getIdentifier(file, "drawable", mCtx.getPackageName());
	    	      
			      holder.ivFlag.setImageResource(flagID);
			      holder.tvCurrencyName.setText(object.currencyName);
			      holder.tvCurrencyFullName.setText(object.currencyFullName);
			      
			      holder.tvCurrencyName.setTextColor(ContextCompat.getColor(mCtx, resId));
			      holder.tvCurrencyFullName.setTextColor(ContextCompat.getColor(mCtx, resId));
			      
			      // The checked state is set on every bind, in both directions, so a recycled row
			      // never keeps the previous row's star.
			      if (object.favorite == 1)
			    	  holder.cbFavorite.setChecked(true);
			      else
			    	  holder.cbFavorite.setChecked(false);
			      
		      
		      return rowView;
		      
		}
		
		@Override
		public Filter getFilter() {
			// Created once and reused, so every keystroke goes through the same Filter instance.
			if (mFilter == null) {
				mFilter = new ListFilter();
			}
			return mFilter;
		}
		
	    public class ListFilter extends Filter {
		        @Override
		        protected FilterResults performFiltering(CharSequence prefix) {
		            FilterResults results = new FilterResults();
		            
		            // Android runs this on a worker thread. An empty or null prefix hands back the
		            // unfiltered list object itself, not a copy.
		            if (prefix == null || prefix.length() == 0) {
		                synchronized (lock) {
		                    results.values = mOriginalValues;
		                    results.count = mOriginalValues.size();
		                }
		            } else {
		                // Lowercased with the default locale; the match itself is decided by
		                // DBObject.isFound.
		                String prefixString = prefix.toString().toLowerCase();
		                
		                List<DBObject> values = null;
		                values = mOriginalValues;
		                final int count = values.size();
		
		                final ArrayList<DBObject> newValues = new ArrayList<DBObject>();
		
		                for (int i = 0; i < count; i++) {
		                    final DBObject value = values.get(i);
		                    boolean match = value.isFound(prefixString);
		                    if (match)
		                        newValues.add(value);
		                }
		                
		                results.values = newValues;
		                results.count = newValues.size();
		                
		            }

		            return results;
		        }
		
		        @SuppressWarnings("unchecked")
		        @Override
		        protected void publishResults(CharSequence prefix, FilterResults results) {
		        	// Android runs this on the UI thread. ls is reassigned too, so the row-click
		        	// listener indexes the filtered list. With zero matches the adapter is
		        	// invalidated rather than just notified.
		        	adItemList = (List<DBObject>) results.values;
		        	ls = adItemList;
		        	
		            if (adItemList != null && ls != null) {
			            if (results.count> 0) {
			            	notifyDataSetChanged();
			            } else {
			            	notifyDataSetInvalidated();
			            }
		            }
		        }
		        
		 }

	}
	
	public void addDeleteAllTextButton(Context ctx, final EditText etQTitle) {
        // The clear icon follows the theme. Its bounds start at (10,10), so a 48×48 icon draws in
        // a 38×38 area.
        final Drawable x = ContextCompat.getDrawable(SearchCurrencyActivity.this, ThemeManager.isLightTheme(SearchCurrencyActivity.this)? R.drawable.ic_action_close_accent_light : R.drawable.ic_action_close_accent_dark);
        x.setBounds(10, 10, x.getIntrinsicWidth(), x.getIntrinsicHeight());
             	
        // The icon shows at the end of the field only while the text is non-empty.
        etQTitle.setCompoundDrawables(null, null, etQTitle.getText().toString().equals( "" ) ? null : x, null);

        etQTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches do nothing while the icon is hidden or before the finger lifts.
                if (etQTitle.getCompoundDrawables()[2] == null) {
                    return false;
                }

                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // The hit area is the icon-wide strip inside the right padding. For example, width
                // 600, padding 16 and icon 48 mean x must exceed 536.
                if (event.getX() > etQTitle.getWidth() - etQTitle.getPaddingRight() - x.getIntrinsicWidth()) {
                    // Clearing the text also fires onTextChanged, which filters with an empty
                    // prefix and so brings back the whole list.
                    etQTitle.setText("");
                    etQTitle.setCompoundDrawables(null, null, null, null);
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
        
        etQTitle.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {            	
            	// Keeps the icon in step with the text on every edit, then refilters with the new
            	// text.
            	etQTitle.setCompoundDrawables(null, null, etQTitle.getText().toString().equals( "" ) ? null : x, null);
            	if (customAdapter != null)
            		customAdapter.getFilter().filter(s);
            }

            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
            }
        });
    }
}
