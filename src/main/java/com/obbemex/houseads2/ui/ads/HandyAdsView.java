/*
 * Shows house-ad apps as a vertical list or a grid and reports taps on them. initView first
 * resolves style defaults from a light or dark theme overlay, then lets XML attributes override
 * them. It builds either a FixedGridView or a FixedListView child, attaches a click listener and
 * calls load. load fetches the app list from AppManager on an io thread and sets a MyAdapter on
 * the main thread. The adapter styles each newly inflated row with the resolved colors, sizes and
 * typefaces, and taps are passed to the registered Callbacks.
 */
package com.obbemex.houseads2.ui.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbemex.houseads2.R;
import com.obbemex.houseads2.library.houseads.AppManager;
import com.obbemex.houseads2.model.ads.App;
import com.obbemex.houseads2.ui.FixedGridView;
import com.obbemex.houseads2.ui.FixedListView;
import com.obbemex.houseads2.utils.content.AttributesUtils;
import com.obbemex.houseads2.utils.content.res.SizeConversionUtils;
import com.obbemex.houseads2.utils.view.TypeFaceUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HandyAdsView extends LinearLayout  {

	
	/**
	 * Values for the hav_theme attribute; any value other than THEME_LIGHT selects the dark style.
	 */
	public static int THEME_LIGHT = 0;
	public static int THEME_DARK = 1;

	private LayoutInflater mInflater;

	private AbsListView mList;

	private int mTheme = THEME_LIGHT;

	
	private int mListBackgroundColor;
	
	/**
	 * -1 means no divider color was resolved, and in that case the divider is left unchanged.
	 */
	private int mListDividerColor;

	private Typeface mDefaultTitleTypeFace;

	private Typeface mDefaultDescTypeFace;

	private int mItemBackground;

	/**
	 * -1 means no selector was resolved, so the list keeps its default selector.
	 */
	private int mSelectorBackground;

	private int mTitleColor;

	private int mDescColor;

	/**
	 * Title and description sizes are in pixels and are applied with COMPLEX_UNIT_PX.
	 */
	private int mTitleSize;

	private int mDescSize;

	private boolean isUseGrid;

	private boolean isScrollable;

	/**
	 * mGridColumn defaults to 2; for the two spacings, -1 keeps the GridView's own spacing.
	 */
	private int mGridColumn;

	private int mGridHSpacing;

	private int mGridVSpacing;

	public HandyAdsView(Context context) {
		super(context);
		initView(context, null);
	}

	public HandyAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public HandyAdsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HandyAdsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, attrs);
	}
	

	/**
	 * Every constructor calls this, and it ends by calling load, so each call adds a child view
	 * and starts a new fetch.
	 */
	public void initView(Context context, AttributeSet attrs) {
		// Both texts default to Roboto-Light and change only when a font-type attribute is given.
		mDefaultTitleTypeFace = TypeFaceUtils.get(context,
				"Roboto-Light");
		mDefaultDescTypeFace = TypeFaceUtils.get(context,
				"Roboto-Light");
		
        // The defStyle arguments of the constructors are not passed here, so only the attribute
        // set and the theme supply values.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HandyAdsView, 0, 0);

        ContextThemeWrapper contextThemeWrapper;
		
        try {
            mTheme = a.getInt(R.styleable.HandyAdsView_hav_theme, THEME_LIGHT);
            
            // The wrapper supplies theme-based defaults and also serves as the context for the
            // list or grid, so those views see the chosen theme.
            contextThemeWrapper = new ContextThemeWrapper(context, mTheme == THEME_LIGHT ? R.style.theme_light : R.style.theme_dark);
            
            
            // Two steps per property: take the theme attribute, or black if the theme has none,
            // then let a value set in XML override it.
            mTitleColor = AttributesUtils.resolveColor(contextThemeWrapper, R.attr.hav_titleColor, getResources().getColor(android.R.color.black));
            mTitleColor = a.getColor(R.styleable.HandyAdsView_hav_titleColor, mTitleColor);
            
            mListDividerColor = AttributesUtils.resolveColor(contextThemeWrapper, R.attr.hav_listDivider, -1);
            mListDividerColor = a.getColor(R.styleable.HandyAdsView_hav_listDivider, mListDividerColor);
            
            String titleType = a.getString(R.styleable.HandyAdsView_hav_titleFontType);
            if (titleType != null) {
                mDefaultTitleTypeFace = TypeFaceUtils.get(contextThemeWrapper, titleType);
            }
            String descType = a.getString(R.styleable.HandyAdsView_hav_descFontType);
            if (descType != null) {
                mDefaultDescTypeFace = TypeFaceUtils.get(contextThemeWrapper, descType);
            }
            mListBackgroundColor = AttributesUtils.resolveResId(contextThemeWrapper, R.attr.hav_listBackground, getResources().getColor(android.R.color.transparent));
            mListBackgroundColor = a.getResourceId(R.styleable.HandyAdsView_hav_listBackground, mListBackgroundColor);
            
            mItemBackground = AttributesUtils.resolveResId(contextThemeWrapper, R.attr.hav_itemBackground, R.drawable.app_item_bg);
            mItemBackground = a.getResourceId(R.styleable.HandyAdsView_hav_itemBackground, mItemBackground);

            mSelectorBackground = AttributesUtils.resolveResId(contextThemeWrapper, R.attr.hav_selector, -1);
            mSelectorBackground = a.getResourceId(R.styleable.HandyAdsView_hav_selector, mSelectorBackground);
            
            mTitleColor = AttributesUtils.resolveColor(contextThemeWrapper, R.attr.hav_titleColor, getResources().getColor(android.R.color.black));
            mTitleColor = a.getColor(R.styleable.HandyAdsView_hav_titleColor, mTitleColor);
            
            mDescColor = AttributesUtils.resolveColor(contextThemeWrapper, R.attr.hav_descColor, getResources().getColor(android.R.color.black));
            mDescColor = a.getColor(R.styleable.HandyAdsView_hav_descColor, mDescColor);
            
            mTitleSize = AttributesUtils.resolveDimension(contextThemeWrapper, R.attr.hav_titleSize, SizeConversionUtils.spToPx(contextThemeWrapper, 16.0F));
            mTitleSize = a.getDimensionPixelSize(R.styleable.HandyAdsView_hav_titleSize, mTitleSize);
           
            mDescSize = AttributesUtils.resolveDimension(contextThemeWrapper, R.attr.hav_descSize, SizeConversionUtils.spToPx(contextThemeWrapper, 12.0F));
            mDescSize = a.getDimensionPixelSize(R.styleable.HandyAdsView_hav_descSize, mDescSize);
            
            isUseGrid =  a.getBoolean(R.styleable.HandyAdsView_hav_useGrid, false);
            
            isScrollable = a.getBoolean(R.styleable.HandyAdsView_hav_scrollable, false);
            
            // A grid gets two columns unless hav_gridColumns says otherwise.
            mGridColumn = a.getInteger(R.styleable.HandyAdsView_hav_gridColumns, 2);

            mGridHSpacing = a.getDimensionPixelSize(R.styleable.HandyAdsView_hav_gridHSpacing, -1);
            mGridVSpacing = a.getDimensionPixelSize(R.styleable.HandyAdsView_hav_gridVSpacing, -1);
            
        } finally {
            // Runs in finally so the TypedArray is recycled even when resolving a value throws;
            // the exception still propagates.
            a.recycle();
        }
        
		
		
		// Uses the view's own context rather than the theme wrapper.
		mInflater = LayoutInflater.from(getContext());
		setOrientation(VERTICAL);
		setBackgroundResource(mListBackgroundColor);
		
		if (isUseGrid) {
			mList = new FixedGridView(contextThemeWrapper);
			mList.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			final FixedGridView gridView = (FixedGridView) mList;
			gridView.setNumColumns(mGridColumn);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			if (isScrollable) {
				gridView.setExpanded(true);
			}
			if (mGridHSpacing != -1) {
				gridView.setHorizontalSpacing(mGridHSpacing);
			}
			if (mGridVSpacing != -1) {
				gridView.setVerticalSpacing(mGridVSpacing);
			}
			
			if (mSelectorBackground != -1) {
				gridView.setSelector(mSelectorBackground);
			}
			
		} else {
			mList = new FixedListView(contextThemeWrapper);
			mList.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			final FixedListView listView = (FixedListView) mList;
			if (isScrollable) {
				listView.setExpanded(true);
			}
			// A resolved divider color becomes a 1-pixel ColorDrawable.
			if (mListDividerColor != -1) {
                listView.setDivider(new ColorDrawable(mListDividerColor));
                listView.setDividerHeight(1);
            }
			if (mSelectorBackground != -1) {
				listView.setSelector(mSelectorBackground);
			}

		}
		addView(mList);

		// The item at the tapped position is cast to App; taps made before setCallbacks is called
		// are dropped.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				App selectedApp = (App) parent.getItemAtPosition(position);
				if (mCallbacks != null) {
					mCallbacks.onAdsClick(selectedApp);
				}
			}

		});
		
		load();

	}

	/**
	 * Each call subscribes again and, on success, replaces the adapter; onError is empty, so a
	 * failed load leaves the current adapter in place.
	 */
	public void load() {
		getListObservable()
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<List<App>>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(List<App> result) {
				// The result is dropped if mList is neither a GridView nor a ListView.
				if (mList instanceof GridView) {
					((GridView)mList).setAdapter(new MyAdapter(getContext(), result));
				} else if (mList instanceof ListView ) {
					((ListView)mList).setAdapter(new MyAdapter(getContext(), result));
				}	
				
			}
  
	      });
	}

	/**
	 * Runs on the io scheduler; getInstance is called with the context before the static
	 * getAppList reads the list, and any exception is printed and sent to onError.
	 */
	private Observable<List<App>> getListObservable() {
        return Observable.create(new Observable.OnSubscribe<List<App>>() {

			@Override
			public void call(Subscriber<? super List<App>> subscriber) {
		        try {
		        	
		        	AppManager.getInstance(getContext());
					subscriber.onNext(AppManager.getAppList());
					subscriber.onCompleted();
				} catch (Exception e) {
					e.printStackTrace();
					subscriber.onError(e);
				}
			}
        	
        });
	}


	/**
	 * Inner class, so it reads the outer view's style fields and isUseGrid to pick the row layout.
	 */
	public class MyAdapter extends BaseAdapter {

		private List<App> appList;

		private final Resources res;

		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<App> appList) {
			this.appList = appList;
			mInflater = LayoutInflater.from(context);
			res = context.getResources();
		}

		@Override
		public int getCount() {
			return appList.size();
		}

		@Override
		public App getItem(int position) {
			return appList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Styling is applied only when a row is inflated; recycled rows keep it, and only
			// their content is rebound below.
			if (convertView == null) {
				convertView = mInflater.inflate(isUseGrid ? R.layout.app_item_grid : R.layout.app_item, parent, false);
				holder = new ViewHolder(convertView);
				holder.text.setTextColor(mTitleColor);
				holder.desc.setTextColor(mDescColor);
				holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
				holder.desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescSize);
				holder.text.setTypeface(mDefaultTitleTypeFace);
				holder.desc.setTypeface(mDefaultDescTypeFace);
				
	            // Both row layouts must contain a view with id container, or this call fails.
	            convertView.findViewById(R.id.container).setBackgroundResource(mItemBackground);
				
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			App info = getItem(position);

			// getLogo is used as a drawable resource id.
			holder.image.setImageResource(info.getLogo());
			holder.text.setText(info.getName());
			holder.desc.setText(info.getDescription());
			
			
			return convertView;
		}

	}

	/**
	 * Holds the three child views so findViewById runs only once per inflated row.
	 */
	public static class ViewHolder {

		ImageView image;
		TextView text;
		TextView desc;

		public ViewHolder(View v) {
			image = (ImageView) v.findViewById(R.id.logo);
			text = (TextView) v.findViewById(R.id.appName);
			desc = (TextView) v.findViewById(R.id.appDesc);
		}

	}

	private Callbacks mCallbacks;

	public void setCallbacks(Callbacks callback) {
		mCallbacks = callback;
	}

	/**
	 * Only one listener is kept; setCallbacks replaces it, and passing null stops the
	 * notifications.
	 */
	public static interface Callbacks {
		public void onAdsClick(App app);
	}

}
