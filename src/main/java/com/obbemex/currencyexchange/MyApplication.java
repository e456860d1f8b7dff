/*
 * Sets up process-wide services once in onCreate and exposes them: the database helper, the store
 * helpers for the lite build and a Volley request queue that is created on first use.
 */
package com.obbemex.currencyexchange;

import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obbemex.currencyexchange.database.DatabaseHelper;
import com.obbemex.houseads.AdsApplication;
import com.obbemex.houseads2.library.store.StoreManager;
import com.obbemex.library.appstore.Store;

/**
 * The application: opens the app database, holds the app-wide Volley queue and sets up the store
 * helpers for this build, the lite version.
 */
public class MyApplication extends AdsApplication {

	/**
	 * Set in onCreate; the static accessors return null or throw if they are used before that.
	 */
	private static MyApplication sInstance;
	private DatabaseHelper mDatabaseHelper;
	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		mDatabaseHelper = new DatabaseHelper(this);
		Store.init(Store.VERSION.LITE, Constants.mStore);
		// The store library's enum is looked up by the same constant name, so it must declare a
		// constant named like Constants.mStore, or valueOf throws.
		StoreManager.init(StoreManager.VERSION.LITE, StoreManager.STORE.valueOf(Constants.mStore.name()));
	}

	public static MyApplication getInstance() {
		return sInstance;
	}

	public static SQLiteDatabase getWritableDatabase() {
		return sInstance.mDatabaseHelper.getWritableDatabase();
	}

	public <T> void addRequestQueue(Request<T> request, String tag) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		// The tag lets the requests of one caller be cancelled together through the queue.
		request.setTag(tag);
		mRequestQueue.add(request);
	}
}
