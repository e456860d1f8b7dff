/*
 * List row model for one app, identified by a string id. getView inflates or recycles the
 * ads__list_item layout, caching its child views in a PlaceHolder tag. It fills in the name and
 * description and loads the feature image through the ImageLoader singleton, with a spinner shown
 * while it loads. Clicking the row, its image or its button points the shared StoreBuild at this
 * item's id and opens that product page.
 */
package com.obbemex.library.model;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbemex.houseads.R;
import com.obbemex.library.adapter.TwoTextArrayAdapter;
import com.obbemex.library.store.StoreBuild;
import com.obbemex.library.utils.ResourcesHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class AppItem implements Item, View.OnClickListener {

	/**
	 * The id serves both as a drawable name for the image lookup and as the package name handed to
	 * the store.
	 */
	private String id;
	private String appName;
	private String description;

	public AppItem(final String id, final String appName,
			final String description) {
		this.id = id;
		this.appName = appName;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int getViewType() {
		// The ordinal lets the list adapter tell this row type from header and banner rows when
		// recycling views.
		return RowType.LIST_ITEM.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		PlaceHolder place;
		// A null convertView means a fresh row. Otherwise the views are reused, and the
		// PlaceHolder stored in the tag avoids repeating the findViewById lookups.
		if (convertView == null) {
			place = new PlaceHolder();
			convertView = inflater.inflate(R.layout.ads__list_item, null);
			place.feature = (ImageView) convertView.findViewById(R.id.feature);
			place.text = (TextView) convertView.findViewById(R.id.desc);
			place.name = (TextView) convertView.findViewById(R.id.name);
			place.mButton = (Button) convertView.findViewById(R.id.download);
			place.spinner = (ProgressBar) convertView.findViewById(R.id.loading);
			convertView.setTag(place);
		} else {
			place = (PlaceHolder) convertView.getTag();
		}

		// Listeners are set on every bind because a recycled view may last have shown another
		// item. All three use this same handler, so they behave identically.
		convertView.setOnClickListener(this);
		place.mButton.setOnClickListener(this);
		place.feature.setOnClickListener(this);

		// Looks up a drawable id from the item id. The number is then turned into a string and
		// passed to getDrawableByResource to build the image URI.
		int res = ResourcesHelper.getDrawableByName(inflater.getContext(),
				getId());

		// A final copy is needed so the anonymous listener can reach the holder's spinner.
		final PlaceHolder holder = place;
		ImageLoader.getInstance().displayImage(
				ResourcesHelper.getDrawableByResource(inflater.getContext(),
						String.valueOf(res)), place.feature,
				TwoTextArrayAdapter.options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						holder.spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		place.text.setText(getDescription());
		place.name.setText(getAppName());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Overwrites the package name on the one shared StoreBuild. goToProduct(false) then reads
		// that non-pro name, so the last row clicked decides the product opened.
		StoreBuild.getSingleInstance().getStoreBuild().setPackageName(getId());
		StoreBuild.getSingleInstance().goToProduct(false);
	}

	/**
	 * Cached child views of one row, kept in the row view's tag.
	 */
	public static class PlaceHolder {
		public ImageView feature;
		public TextView text;
		public TextView name;
		public Button mButton;
		public ProgressBar spinner;

	}

}
