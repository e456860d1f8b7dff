package com.obbemex.currencyexchange.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obbemex.currencyexchange.MyApplication;
import com.obbemex.currencyexchange.utils.StoreImagesHelper;

import java.io.File;

/**
 * Deletes the cached chart images older than the given number of days (2 by default) off the
 * main thread, through StoreImagesHelper.
 */
public class PurgeOlderChart extends AsyncTask<Void, Void, Boolean> {

	private Context mContext;
	private int mOlderDays = 2;

	public PurgeOlderChart(Context context) {
		mContext = context.getApplicationContext();
	}

	/** Without a Context the application's is used. */
	public PurgeOlderChart(int olderDays) {
		mContext = MyApplication.getInstance();
		mOlderDays = olderDays;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		StoreImagesHelper helper = StoreImagesHelper.newInstance();
		File[] files = helper.getList(mContext);
		if (files == null) {
			return false;
		}
		helper.purgeChart(files, mOlderDays);
		return true;
	}
}
