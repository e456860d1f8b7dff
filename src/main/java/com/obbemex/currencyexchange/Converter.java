/*
 * Builds what a currency converter screen shows for one currency pair. getDataSet reads the from
 * and to codes and the entered amount from shared preferences, looks up the rate through
 * getExchangeRateAutoCheck, and looks up names, full names and flags through DbAdapter. It stores
 * these in this object's fields and copies them into one reused DataSet. getDataSetAfterSwap swaps
 * those fields and refills the same DataSet, so it depends on an earlier getDataSet.
 * getSingleExchangeResult_F and getCalculatedRate read rate and the name fields as the last build
 * left them.
 */
package com.obbemex.currencyexchange;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.CurrencyPairObject;
import com.obbemex.currencyexchange.model.DBObject;
import com.obbemex.currencyexchange.model.DataSet;
import com.obbemex.currencyexchange.utils.DatabaseManager;
import com.obbemex.currencyexchange.utils.GetExchangeRate;
import com.obbemex.currencyexchange.utils.MyUtils;

import java.util.HashMap;

public class Converter{

	/**
	 * Number of To units the code treats as equal to one From unit. getDataSet and
	 * getDataSetAfterSwap overwrite it, and getSingleExchangeResult_F and getCalculatedRate read
	 * it.
	 */
	private double rate = 0.0;

	private String currencyCode_F = "";
	private String currencyCode_T = "";

	private String currencyName_F = "";
	private String currencyName_T = "";

	private String currencyFullName_F = "";
	private String currencyFullName_T = "";

	private String singleExchangeResult_F = "";
	private String singleExchangeResult_T = "";

	/**
	 * Six values held only in memory until editPrefs writes them out.
	 */
	private String name1d = "";
	private String name5d = "";
	private String name1m = "";
	private String name3m = "";
	private String name1y = "";
	private String name5y = "";

	/**
	 * Defaults until a build replaces them with the flag ids stored for the two codes.
	 */
	private int flagId_F = R.drawable.flag_sgd;
	private int flagId_T = R.drawable.flag_usd;

	/**
	 * Each build sets amount_double_F from the stored amount; only its setter changes
	 * amount_double_T.
	 */
	private double amount_double_F;
	private double amount_double_T;

	private SharedPreferences sp;
	/**
	 * One DataSet per Converter, refilled and returned by every build, so a caller holding an
	 * earlier result sees it change.
	 */
	private DataSet set;
	private Context mCtx;




	/**
	 * Leaves sp, set and mCtx null, while the builds and rate methods use all three; the context
	 * constructors are what prepare an object for them.
	 */
	public Converter(){}

	public Converter(Context c) {
		this.mCtx = c;
		sp = PreferenceManager.getDefaultSharedPreferences(mCtx);
		set = new DataSet();
	}

	public Converter(Context c, SharedPreferences preference){
		this.mCtx = c;
		sp = preference;
		set = new DataSet();
	}


	/**
	 * Multiplies the rate from the last build by the amount it stored. For example, rate 0.74 and
	 * amount 10 give 7.4 as numberOfDecimals formats it; before any build both are 0.0.
	 */
	public String getCalculatedRate(){
		return MyUtils.numberOfDecimals(getRate() * (getAmount_double_F()));
	}

	/**
	 * Reads the codes from preferences on each call and looks the rate up again, passing from
	 * before to (the reverse of getDataSet's order). It applies the rate to amount_double_T.
	 */
	public String getCalculatedRateTo(){
		String from = sp.getString("sp_key_currency_code_from", "SGD");
		String to = sp.getString("sp_key_currency_code_to", "USD");
		double currency_f = getAmount_double_T();
		double converted_currency_f = getExchangeRateAutoCheck(from, to,mCtx) * currency_f;
		return MyUtils.numberOfDecimals(converted_currency_f);
	}


	public DataSet getDataSet() {
		String from = sp.getString("sp_key_currency_code_from", "SGD");
		String to = sp.getString("sp_key_currency_code_to", "USD");
		
		String currencyCode_f = from;
		String currencyCode_t = to;

		// An empty stored code is replaced at once and committed back: USD for the source and EUR
		// for the target. The SGD and USD defaults apply only when no value is stored at all.
		if(from != null){
			if(from.length() == 0){
				currencyCode_f = "USD";
				sp.edit().putString("sp_key_currency_code_from", "USD").commit();
			}
		}

		//KEY_SP_CURRENCY_CODE_TO
		if(to != null){
			if(to.length() == 0){
				currencyCode_t = "EUR";
				sp.edit().putString("sp_key_currency_code_to", "EUR").commit();
			}
		}


		// The target code goes first here, and the result is used as To units per From unit. A
		// zero result falls back to 1.0, which makes the shown target amount equal the source
		// amount.
		double _rate = getExchangeRateAutoCheck(currencyCode_t, currencyCode_f, mCtx);
		if(_rate != 0.0){
			rate = _rate;
		}else{
			rate = 1.0;
		}

		String currencyName_f = null, currencyName_t = null, currencyFullName_f = null, currencyFullName_t = null;
		int flagId_f = 0, flagId_t = 0;

		// Both lookups are used without a null check, so each code must have a row in DbAdapter.
		DBObject data1 = DbAdapter.getSingleInstance().fetchSingleDboData(currencyCode_f);
		DBObject data2 = DbAdapter.getSingleInstance().fetchSingleDboData(currencyCode_t);
		currencyName_f = data1.getCurrencyName();
		currencyFullName_f = data1.getCurrencyFullName();
		currencyName_t = data2.getCurrencyName();
		currencyFullName_t = data2.getCurrencyFullName();
		flagId_f = data1.getFlag_id();
		flagId_t = data2.getFlag_id();


		// The fields must be filled before the two calls below, which build their strings from
		// currencyName_F/T, currencyCode_F/T and rate.
		this.currencyCode_F =currencyCode_f;
		this.currencyName_F =currencyName_f;
		this.currencyFullName_F =currencyFullName_f;
		this.flagId_F =flagId_f;

		this.currencyCode_T =currencyCode_t;
		this.currencyName_T =currencyName_t;
		this.currencyFullName_T =currencyFullName_t;
		this.flagId_T =flagId_t;

		String v1 = getSingleExchangeResult_F();
		String v2 = getSingleExchangeResult_T();

		CurrencyPairObject obj_pair = DbAdapter.getSingleInstance().fetchSinglePairData(currencyCode_f);
		long currentTimeMillis = System.currentTimeMillis();
		// The pair's stored time is shown unless there is no row or the source name is USD; both
		// of those cases use the current time.
		if(obj_pair == null){
			currentTimeMillis = System.currentTimeMillis();
		}else{
			if (!"USD".equals(currencyName_f)){
				currentTimeMillis = obj_pair.getModeTime();
			}
		}
		String date = MyUtils.dateFormater(true, currentTimeMillis);
		String time = MyUtils.dateFormater(false, currentTimeMillis);

		// Amounts may be stored with a decimal comma: "12,5" becomes "12.5", which Double.valueOf
		// parses as 12.5, and with rate 0.74 amt2 is 9.25 formatted. Text that still isn't a
		// number makes Double.valueOf throw NumberFormatException.
		String amtSrt = sp.getString("sp_key_currency_amount_f", "1");
		if (amtSrt.contains(",")){
			amtSrt = amtSrt.replace(",", ".");
		}

		double amt = Double.valueOf(amtSrt);
		amount_double_F = amt;
		String amt2 = MyUtils.numberOfDecimals(amt * rate);
		String amt1 = MyUtils.numberOfDecimals(Double.valueOf(amtSrt));

		set.setCurrencyName_F(currencyName_f);
		set.setCurrencyName_T(currencyName_t);
		set.setFlagId_F(flagId_f);
		set.setFlagId_T(flagId_t);
		set.setSingleExchangeResult_F(v1);
		set.setSingleExchangeResult_T(v2);
		set.setAmount_String_F(amt1);
		set.setAmount_string_T(amt2);
		set.setDate(date);
		set.setTime(time);

		return set;
	}

	
	/**
	 * Swaps the fields the last build filled instead of reading the database again. The swapped
	 * codes are committed before the rate lookup, so a later getDataSet builds the same reversed
	 * pair.
	 */
	public DataSet getDataSetAfterSwap() {
		int flagId_f = flagId_F;
				flagId_F = flagId_T;
				flagId_T = flagId_f;

		String currencyCode_f = currencyCode_F;
				currencyCode_F = currencyCode_T;
				currencyCode_T = currencyCode_f;

		sp.edit().putString("sp_key_currency_code_from", currencyCode_F).commit();
		sp.edit().putString("sp_key_currency_code_to", currencyCode_T).commit();

		String currencyName_f = currencyName_F;
				currencyName_F = currencyName_T;
				currencyName_T = currencyName_f;
		

		String currencyFullName_f = currencyFullName_F;
				currencyFullName_F = currencyFullName_T;
				currencyFullName_T = currencyFullName_f;

		// Same argument order as getDataSet, now on the swapped codes. A zero result stays 0.0
		// here, so the target amount shows as zero rather than equal to the source amount.
		double _rate = getExchangeRateAutoCheck(currencyCode_T, currencyCode_F, mCtx);
		if (_rate != 0.0) {
			rate = _rate;
		}else{
			rate = 0.0;
		}

		String amtSrt = sp.getString("sp_key_currency_amount_f", "1");
		if (amtSrt.contains(",")){
			amtSrt = amtSrt.replace(",", ".");
		}

		double amt = Double.valueOf(amtSrt);
		amount_double_F = amt;
		String amt2 = MyUtils.numberOfDecimals(amt * rate);
		String amt1 = MyUtils.numberOfDecimals(Double.valueOf(amtSrt));


		// Here the pair's stored time is used for every source currency, USD included. USD has no
		// row when the rates come from Open Exchange (they are per USD), so then, as in getDataSet,
		// the current time is used.
		CurrencyPairObject obj_pair = DbAdapter.getSingleInstance().fetchSinglePairData(currencyCode_F);
		long currentTimeMillis = obj_pair == null ? System.currentTimeMillis() : obj_pair.getModeTime();
		String date = MyUtils.dateFormater(true, currentTimeMillis);
		String time = MyUtils.dateFormater(false, currentTimeMillis);

		
		// Called after the swap, so both strings describe the reversed pair.
		String v1 = getSingleExchangeResult_F();
		String v2 = getSingleExchangeResult_T();
				

		// currencyName_f and flagId_f still hold the pre-swap From values, which are now the To
		// values.
		set.setCurrencyName_F(currencyName_F);
		set.setCurrencyName_T(currencyName_f);
		set.setFlagId_F(flagId_F);
		set.setFlagId_T(flagId_f);
		set.setSingleExchangeResult_F(v1);
		set.setSingleExchangeResult_T(v2);
		set.setAmount_String_F(amt1);
		set.setAmount_string_T(amt2);
		set.setDate(date);
		set.setTime(time);

		return set;
	}	
	
	

	/**
	 * Uses the stored rate, so it matches the last build. With rate 0.74 and names SGD and USD, it
	 * gives "1 SGD = ", then 0.74 as numberOfDecimals formats it, then " USD".
	 */
	public String getSingleExchangeResult_F() {
		//1 USD = 0,90666 EUR
		String rate2 = MyUtils.numberOfDecimals(rate);
		singleExchangeResult_F = "1" + " " + currencyName_F + " = " +  rate2 + " " + currencyName_T;
		return singleExchangeResult_F;
	}

	/**
	 * Ignores the rate field. It looks the rate up with from before to, the opposite of the
	 * builds' order, and states it as one To unit in From units.
	 */
	public String getSingleExchangeResult_T() {
		//1 USD = 0,90666 EUR
		double getRate2 = getExchangeRateAutoCheck(currencyCode_F, currencyCode_T, mCtx);
		String rate2 = MyUtils.numberOfDecimals(getRate2);
		singleExchangeResult_T = "1" + " " + currencyName_T + " = " +  rate2 + " " + currencyName_F;
		return singleExchangeResult_T;
	}


	public void setImageId(ImageView ivLogo, int flagId) {
		ivLogo.setImageResource(flagId);
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public SharedPreferences getSp() {
		return sp;
	}

	public void setSp(SharedPreferences sp) {
		this.sp = sp;
	}

	public  double getRate() {
		return rate;
	}

	public void setExchangeRate_double(double exchangeRate_double) {
		rate = exchangeRate_double;
	}


	public String getCurrencyCode_F() {
		return currencyCode_F;
	}

	public void setCurrencyCode_F(String currencyCode_F) {
		this.currencyCode_F = currencyCode_F;
	}

	public String getCurrencyCode_T() {
		return currencyCode_T;
	}

	public void setCurrencyCode_T(String currencyCode_T) {
		this.currencyCode_T = currencyCode_T;
	}

	public String getCurrencyName_F() {
		return currencyName_F;
	}

	public void setCurrencyName_F(String currencyName_F) {
		this.currencyName_F = currencyName_F;
	}

	public String getCurrencyName_T() {
		return currencyName_T;
	}

	public void setCurrencyName_T(String currencyName_T) {
		this.currencyName_T = currencyName_T;
	}


	public String getCurrencyFullName_F() {
		return currencyFullName_F;
	}

	public void setCurrencyFullName_F(String currencyFullName_F) {
		this.currencyFullName_F = currencyFullName_F;
	}

	public String getCurrencyFullName_T() {
		return currencyFullName_T;
	}

	public void setCurrencyFullName_T(String currencyFullName_T) {
		this.currencyFullName_T = currencyFullName_T;
	}

	public double getAmount_double_F() {
		return amount_double_F;
	}

	public double getAmount_double_T() {
		return amount_double_T;
	}

	public void setAmount_double_F(double amount_double_F) {
		this.amount_double_F = amount_double_F;
	}

	public void setAmount_double_T(double amount_double_T) {
		this.amount_double_T = amount_double_T;
	}

	public int getFlagId_F() {
		return flagId_F;
	}

	public void setFlagId_F(int flagId_F) {
		this.flagId_F = flagId_F;
	}

	public int getFlagId_T() {
		return flagId_T;
	}

	public void setFlagId_T(int flagId_T) {
		this.flagId_T = flagId_T;
	}

	public void setSingleExchangeResult_F(String singleExchangeResult_F) {
		this.singleExchangeResult_F = singleExchangeResult_F;
	}

	public void setSingleExchangeResult_T(String singleExchangeResult_T) {
		this.singleExchangeResult_T = singleExchangeResult_T;
	}

	/**
	 * Each value gets its own edit and synchronous commit, under Constants.KEY_FILE_NAMES indexes
	 * 0 to 5 in the order 1d, 5d, 1m, 3m, 1y, 5y.
	 */
	public void editPrefs(){
		sp.edit().putString(Constants.KEY_FILE_NAMES[0], name1d).commit();
		sp.edit().putString(Constants.KEY_FILE_NAMES[1], name5d).commit();
		sp.edit().putString(Constants.KEY_FILE_NAMES[2], name1m).commit();
		sp.edit().putString(Constants.KEY_FILE_NAMES[3], name3m).commit();
		sp.edit().putString(Constants.KEY_FILE_NAMES[4], name1y).commit();
		sp.edit().putString(Constants.KEY_FILE_NAMES[5], name5y).commit();
	}

	public String getName1d() {
		return name1d;
	}

	public void setName1d(String name1d) {
		this.name1d = name1d;
	}

	public String getName5d() {
		return name5d;
	}

	public void setName5d(String name5d) {
		this.name5d = name5d;
	}

	public String getName1m() {
		return name1m;
	}

	public void setName1m(String name1m) {
		this.name1m = name1m;
	}

	public String getName3m() {
		return name3m;
	}

	public void setName3m(String name3m) {
		this.name3m = name3m;
	}

	public String getName1y() {
		return name1y;
	}

	public void setName1y(String name1y) {
		this.name1y = name1y;
	}

	public String getName5y() {
		return name5y;
	}

	public void setName5y(String name5y) {
		this.name5y = name5y;
	}

	// Maps replaced (legacy) currency codes to their current codes before looking up the rate
	public double getExchangeRateAutoCheck(String from, String to, Context c) {
		// Every call creates a new DatabaseManager and reads a fresh replacement map, and every
		// rate lookup in this class passes through here.
		DatabaseManager db = new DatabaseManager(c);
		HashMap<String, String> arrReplacedCurrencies = db.getReplacedCurrenciesList();
		Object[] replacedCodes = arrReplacedCurrencies.keySet().toArray();
		// Keys match ignoring case and the first match wins. The mapped code is used as it is, so
		// a code mapped to another replaced code is substituted only once. from and to must not be
		// null.
		for(Object ln : replacedCodes){
			String xx = ln.toString();
			if (from.equalsIgnoreCase(xx)){
				from = arrReplacedCurrencies.get(xx).toString();
				break;
			}
		}
		for(Object ln : replacedCodes){
			String xx = ln.toString();
			if (to.equalsIgnoreCase(xx)){
				to = arrReplacedCurrencies.get(xx).toString();
				break;
			}
		}

		return GetExchangeRate.getRateFromDatabase(from, to);
	}


}
