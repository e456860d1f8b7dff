/*
 * Shows a searchable list of currencies loaded through DbAdapter and returns the tapped one to the
 * calling activity as an OK result. onCreate builds the list, wires the search box through
 * addDeleteAllTextButton and hands the list to CustomAdapter. Each text change runs the adapter's
 * ListFilter, whose publishResults replaces both the adapter's list and the activity field ls.
 * That keeps the click listener reading positions from the same list the user sees. Ticking a
 * row's checkbox writes the favorite value back through DBObject.update.
 */
package com.obbemex.currencyexchange;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.DBObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchCurrency extends Activity {	
	private CustomAdapter customAdapter;
	/**
	 * Rows currently shown; it starts as the combined database list and is replaced by each filter
	 * result, so click positions index the visible rows.
	 */
	private List<DBObject> ls;
	private List<DBObject> ls_with_favorite;
	/**
	 * Static monitor held while performFiltering reads the unfiltered list for an empty prefix.
	 */
	private static final Object lock = new Object();
	private ListView lv;
	private EditText etSearchTerm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_currency_view);

		lv = (ListView) findViewById(R.id.lv_currency_item);
		etSearchTerm = (EditText) findViewById(R.id.et_search_term);
		
		// Runs before customAdapter is assigned, which is why the text watcher checks it for null.
		addDeleteAllTextButton(this, etSearchTerm);
		
		ls = new ArrayList<DBObject>();
		// The list fetched with true comes first and the one fetched with false is appended after
		// it below, so this order sets the row order.
		ls = DbAdapter.getSingleInstance().fetchDBObjectList(true);

		// An empty first result is replaced by a new ArrayList, so the appends below go into a
		// fresh list.
		if (ls.size() == 0)
			ls = new ArrayList<DBObject>();

		ls_with_favorite = DbAdapter.getSingleInstance().fetchDBObjectList(false);

		if (ls_with_favorite.size() > 0)
			for(DBObject dbo: ls_with_favorite)
				ls.add(dbo);

		// The adapter keeps this same list object as its unfiltered source.
		customAdapter = new CustomAdapter(ls, this);
		lv.setAdapter(customAdapter);
		lv.setTextFilterEnabled(true);
		lv.setFastScrollEnabled(true);
		lv.setOnItemClickListener(myChildItemClickListener);
	}
	
	private AdapterView.OnItemClickListener myChildItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Reads from ls rather than the adapter; after filtering, ls holds the filtered list,
			// so position 0 is the first visible row.
			DBObject dbo = ls.get(position);
			String currencyCode = dbo.currencyCode;
			String currencyName = dbo.currencyName;
			String currencyFullName = dbo.currencyFullName;
			int flag = dbo.flag_id;
			setActivityResult(true, currencyCode, currencyName, currencyFullName, flag);
		}
	};
	
	/**
	 * Packs the currency fields under fixed keys that the caller must read back, sets OK or
	 * CANCELED, and finishes the activity in both cases.
	 */
	private void setActivityResult(boolean isResultOk, String currencyCode, 
			String currencyName, String currencyFullName, int flag) {
		Intent returnIntent = new Intent();
		if(isResultOk) {
			Bundle bundle = new Bundle();
			bundle.putString("key_currency_code", currencyCode);
			bundle.putString("key_currency_name", currencyName);
			bundle.putString("key_currency_full_name", currencyFullName);
			bundle.putInt("key_flag", flag);
			returnIntent.putExtras(bundle);
			setResult(RESULT_OK,returnIntent);
		} else {
			setResult(RESULT_CANCELED, returnIntent);
		}
		this.finish();
	}
	
	public void addDeleteAllTextButton(Context ctx, final EditText etQTitle) {
		final Drawable x = ctx.getResources().getDrawable(R.drawable.icon_search_content_delete_dark);

		// The extra 7 pixels enlarge the drawn icon in both directions; for example, a 24x24 icon
		// is drawn at 31x31.
		x.setBounds(0, 0, x.getIntrinsicWidth()+7, x.getIntrinsicHeight()+7);
		// The clear icon sits in the right compound slot and shows only when the field has text.
		etQTitle.setCompoundDrawables(null, null, etQTitle.getText().toString().equals("") ? null : x, null);

		etQTitle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Index 2 is the right drawable; when no icon is showing, the touch is left to the
				// EditText.
				if (etQTitle.getCompoundDrawables()[2] == null) {
					return false;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				// A touch counts as a tap on the icon when it lands right of the width minus the
				// right padding minus the icon width. For example, with width 400, padding 10 and
				// icon 24, any x above 366 clears. Returning false keeps the EditText's own touch
				// handling.
				if (event.getX() > etQTitle.getWidth() - etQTitle.getPaddingRight() - x.getIntrinsicWidth()) {
					// Clearing fires onTextChanged, which filters with an empty string and so
					// restores the full list.
					etQTitle.setText("");
					etQTitle.setCompoundDrawables(null, null, null, null);
				}
				return false;
			}
		});

		etQTitle.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				etQTitle.setCompoundDrawables(
						null, 
						null, 
						etQTitle.getText().toString().equals("") ? null : x, 
								null);

				if(customAdapter != null) {
					// Every change refilters from the unfiltered list, not from the previous
					// result.
					customAdapter.getFilter().filter(s);
				}
			}

			public void afterTextChanged(Editable arg0) {}
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
		});
	}
	
	/**
	 * Adapter whose shown list adItemList starts as the same object as mOriginalValues; filtering
	 * replaces only adItemList, so mOriginalValues keeps every row.
	 */
	public class CustomAdapter extends BaseAdapter implements Filterable {
		private Context mCtx;
		private List<DBObject> adItemList, mOriginalValues;
		private Filter mFilter;

		CustomAdapter(List<DBObject> listItem, Context c) {
			adItemList = listItem;
			mOriginalValues = listItem;
			mCtx = c;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if(convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.adapter_item_view, null);
				vh = new ViewHolder();
				vh.ivFlag = (ImageView)convertView.findViewById(R.id.iv_currency_flag);
				vh.tvCurrencyName = (TextView)convertView.findViewById(R.id.tv_currency_name);
				vh.tvCurrencyFullName = (TextView)convertView.findViewById(R.id.tv_currency_full_name);
				vh.cbFavorite = (CheckBox)convertView.findViewById(R.id.cb_favorite);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder)convertView.getTag();
			}

			// The listener is set on each bind because a recycled row shows a new position; it
			// captures the position of this call.
			vh.cbFavorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DBObject dbo = adItemList.get(position);
					dbo.setFavorite(((CheckBox)v).isChecked() ? 1 : 0);
					dbo.update();
					notifyDataSetChanged();
				}
			});

			DBObject details = adItemList.get(position);
			String _currencyName = details.currencyName;
			// The flag drawable is looked up by name; for example, currency name USD gives
			// flag_usd. getIdentifier returns 0 when no such drawable exists.
			String _name_of_image = "flag_"+_currencyName.toLowerCase(Locale.US);
			int _resId = mCtx.getResources().getIdentifier(_name_of_image , "drawable", mCtx.getPackageName());
			vh.ivFlag.setImageResource(_resId);
			vh.tvCurrencyName.setText(details.currencyName);
			vh.tvCurrencyFullName.setText(details.currencyFullName);
			// Both states are set, so a recycled row never keeps the previous row's check.
			if(details.favorite == 1) {
				vh.cbFavorite.setChecked(true);
			} else {
				vh.cbFavorite.setChecked(false);
			}
			return convertView;
		}

		@Override
		public Filter getFilter() {
			if(mFilter == null) {
				mFilter = new ListFilter();
			}
			return mFilter;
		}

		public class ListFilter extends Filter {
			/**
			 * Runs on a worker thread. A null or empty prefix returns the unfiltered list itself.
			 * Otherwise the prefix is lower-cased, and each row whose isFound accepts it is copied
			 * into a new list in source order.
			 */
			@SuppressLint("DefaultLocale")
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();
				if(prefix == null || prefix.length() == 0) {
					synchronized(lock) {
						results.values = mOriginalValues;
						results.count = mOriginalValues.size();
					}
				} else {
					String prefixString = prefix.toString().toLowerCase();
					List<DBObject> newValues = new ArrayList<DBObject>();
					for(DBObject itemDetails: mOriginalValues) {
						if(itemDetails.isFound(prefixString)) {
							newValues.add(itemDetails);
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence prefix, FilterResults results) {
				// Runs on the UI thread. ls is replaced too, so the click listener indexes the
				// same filtered rows. A zero count invalidates the list view instead of refreshing
				// it.
				adItemList = (List<DBObject>)results.values;
				ls = (List<DBObject>)results.values;
				if(adItemList != null && ls != null) {
					if(results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			}
		}
	}
}
