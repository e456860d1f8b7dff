/*
 * SQLite helper for the app's six tables: currencies, currency pairs, charts, system settings,
 * news alerts and price alerts. On a fresh install it creates all of them; on upgrade from version
 * 1 or 2 it adds only the tables that older versions lacked. Each time a connection is configured,
 * and only while the update-frequency preference is on, it builds the exchange-rate broadcast
 * intent for BootReceiver and looks up its PendingIntent with FLAG_NO_CREATE.
 */
package com.obbemex.currencyexchange.database;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.obbemex.currencyexchange.service.AlarmJobIntentService;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";

	protected static final String DATABASE_NAME = "currency_exchange";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version, so
	 * onUpgrade needs a case for every older value.
	 */
	protected static final int DATABASE_VERSION = 3;

	/**
	 * Kept for onConfigure, which reads default preferences and the package name from it.
	 */
	protected Context mCtx;

	protected static final String DATABASE_CREATE_TABLE_CURRENCYEXCHANGE = "create table currencyexchange "
			+ "(id integer primary key autoincrement, " + "currency_code text, "
			+ "currency_name text, "+"currency_full_name text, "+ "country_code text, " + "flag_id integer, " + "favorite integer, "
			+ "mode_time long) ";

	protected static final String DATABASE_CREATE_TABLE_CURRENCYPAIR = "create table currencypair "
			+ "(id integer primary key autoincrement, " + "currency_pair text, " + "rate float, "
			+ "mode_time long) ";

	protected static final String DATABASE_CREATE_TABLE_CHART = "create table chart "
			+ "(id integer primary key autoincrement, " + "chart_name text, " + "currency_pair text, "
			+ "file_name text, " + "mode_time long) ";

	protected static final String DATABASE_CREATE_TABLE_SYSTEMS = "create table systems "
			+ "(id integer primary key autoincrement, " + "number_of_decimals integer, " + "time_format integer, "
			+ "language integer, " + "is_auto_update integer, " + "update_freq integer, "
			+ "update_time long) ";

	//news alert settings
	protected static final String DATABASE_CREATE_TABLE_NEWS_ALERTS = "create table if not exists newsalerts(id integer primary key autoincrement, "
			+"currency_code text not null, "
			+"alert_frequency integer not null, "
			+"start_time long not null, "
			+"last_news_pub_time long, "
			+"is_enabled integer not null, "
			+"mode_time long) ";

	// price alert
	protected static final String DATABASE_CREATE_TABLE_PRICE_ALERT =
			"create table pricealert (id integer primary key autoincrement, "
			+"uuid text not null, "
			+"currency_code_from text not null, "
			+"currency_code_to text not null, "
			+"upper_target_price float, "
			+"lower_target_price float, "
			+"is_activate_upper_price int, "
			+"is_activate_lower_price int, "
			+"is_service_on integer, "
			+"is_triggered_upper_price  integer, "
			+"is_triggered_lower_price  integer, "
			+"mode_time long) ";

	public DatabaseHelper(Context context) {
		// A null cursor factory means queries return the default cursor type.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mCtx = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when no database file exists, so it must create every table, including the
		// ones onUpgrade adds, or new installs would lack them.
		db.execSQL(DATABASE_CREATE_TABLE_CURRENCYEXCHANGE);
		db.execSQL(DATABASE_CREATE_TABLE_CURRENCYPAIR);
		db.execSQL(DATABASE_CREATE_TABLE_CHART);
		db.execSQL(DATABASE_CREATE_TABLE_SYSTEMS);
		// add new table
		db.execSQL(DATABASE_CREATE_TABLE_NEWS_ALERTS);
		db.execSQL(DATABASE_CREATE_TABLE_PRICE_ALERT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// each step falls through so that older databases also get the later tables
		switch (oldVersion) {
		// Example: a version 1 database runs both creates, version 2 runs only the price alert
		// create, and other versions run neither.
		case 1:
			db.execSQL(DATABASE_CREATE_TABLE_NEWS_ALERTS);
		case 2:
			db.execSQL(DATABASE_CREATE_TABLE_PRICE_ALERT);
		}
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);

		try {
			// The default of true means the lookup happens unless the user has explicitly turned
			// updates off.
			if (PreferenceManager.getDefaultSharedPreferences(mCtx).getBoolean("sp_key_update_frequency_on_off", true)) {
				Intent intent = new Intent("com.obbemex.currencyexchange.UPDATE_EX_RATE");
				String packageName = mCtx.getPackageName();
				// The target class name is built from the runtime package name rather than a fixed
				// string.
				ComponentName cn = new ComponentName(packageName, packageName + ".service.BootReceiver");
				intent.setComponent(cn);
				// FLAG_NO_CREATE returns an existing matching PendingIntent or null, and never
				// creates one.
				PendingIntent.getBroadcast(mCtx, AlarmJobIntentService.REQUEST_CODE_PI_LITE, intent, PendingIntent.FLAG_NO_CREATE);
			}

		} catch (Exception e) {
			// Any failure is printed and swallowed, so opening the database still succeeds.
			e.printStackTrace();
		}

	}
}
