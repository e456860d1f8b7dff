/*
 * Holds app-wide fixed settings as static members that other classes read: the rate and ads
 * providers chosen in code, version numbers and preference keys of the stored currency data,
 * arrays indexed by chart tab position, lists of currency and country codes, and the builder of
 * the news feed address. No caller has to initialise anything, because a static block fills the
 * substitution map when the class loads. TIME_PERIODS, KEY_FILE_NAMES and ACTIONS are parallel
 * arrays, so an entry added to one must be added at the same index in the other two.
 */
package com.obbemex.currencyexchange;

import com.obbemex.library.appstore.Store;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide settings: the rate and ads providers, the data version keys, chart and broadcast names,
 * the flag of each row of CountryCurrencyCodes.csv and the remote bases.
 */
public class Constants {

	/**
	 * Rate sources that code can branch on; getApiProvider picks the one in use.
	 */
	public enum API_PROVIDER { YAHOO, XIGNITE, OPEN_EXCHANGE }

	/**
	 * Ad networks that code can branch on; getAdsProvider picks the one in use.
	 */
	public enum ADS_PROVIDER { ADMOB, FB, HEYZAP }

	/**
	 * The provider is fixed here rather than read from settings, so switching the rate source
	 * means changing this return value and rebuilding.
	 */
	public static API_PROVIDER getApiProvider() {
		return API_PROVIDER.OPEN_EXCHANGE;
	}

	/**
	 * Fixed in code the same way as getApiProvider; every call returns ADMOB.
	 */
	public static ADS_PROVIDER getAdsProvider() {
		return ADS_PROVIDER.ADMOB;
	}

	/** The store this build is published on. */
	public static Store.STORE mStore = Store.STORE.PLAY;

	/**
	 * Version number of the stored currency code data, paired with KEY_SP_CURRENCIES_CODE_V1, the
	 * preference key named for the same version.
	 */
	public static final int CURRENCIES_CODE_V1 = 1;
	public static final String KEY_SP_CURRENCIES_CODE_V1 = "sp_key_currencies_code_v1";
	/**
	 * The same pairing of version number and preference key, for the stored rate data.
	 */
	public static final int CURRENCIES_RATE_V1 = 1;
	public static final String KEY_SP_CURRENCIES_RATE_V1 = "sp_key_currencies_rate_v1";
	/**
	 * Preference key of the flag that marks the one-off correction of the version 1 code data as
	 * done.
	 */
	public static final String KEY_SP_IS_DONE_CURRENCIES_CODE_V1_CORRECTION = "sp_key_is_done_currencies_code_v1_correction";

	/** Chart periods, index 0 is 1d through to 5 for 5y. */
	public static final String[] TIME_PERIODS = {"1d", "5d", "1m", "3m", "1y", "5y"};
	/**
	 * One preference key name per chart period, in the same order as TIME_PERIODS; index 3 is the
	 * 3m key.
	 */
	public static final String[] KEY_FILE_NAMES = {"key_file_name_1d", "key_file_name_5d",
			"key_file_name_1m", "key_file_name_3m", "key_file_name_1y", "key_file_name_5y"};
	/**
	 * One broadcast action per chart period, in the same order; BroadcastUtils.getAction returns
	 * an empty string for any index outside these six.
	 */
	public static final String[] ACTIONS = {"com.obbemex.currencyexchange.CHART_1D",
			"com.obbemex.currencyexchange.CHART_5D", "com.obbemex.currencyexchange.CHART_1M",
			"com.obbemex.currencyexchange.CHART_3M", "com.obbemex.currencyexchange.CHART_1Y",
			"com.obbemex.currencyexchange.CHART_5Y"};
	/**
	 * Tab index opened first; 2 selects TIME_PERIODS[2], the one-month chart.
	 */
	public static int DEFAULT_CHART_POSITION = 2;

	/**
	 * ISO 4217 codes of gold, silver, platinum and palladium.
	 */
	public static final String[] listMetal = {"XAU", "XAG", "XPT", "XPD"};

	/** Codes the rates service does not serve yet; they are read from the text quotes. */
	public static final String[] missingSymbolsOpenExchange = {"XCG", "ZWG"};
	/** Codes pegged at par to another one, requested as that one. */
	public static final String[] replaceSymbolsOpenExchange = {"JEP", "GGP", "IMP"};
	/**
	 * Maps each code of replaceSymbolsOpenExchange to the code that is actually requested, so the
	 * array and the map keys must hold the same codes.
	 */
	public static final Map<String, String> replacementOpenExchange = new HashMap<String, String>();
	static {
		// All three entries point to GBP, so each of these codes ends up with the same rate as the
		// pound.
		replacementOpenExchange.put("JEP", "GBP");
		replacementOpenExchange.put("GGP", "GBP");
		replacementOpenExchange.put("IMP", "GBP");
	}

	/**
	 * Three-letter country codes, parallel to EUROPEAN_COUNTRIES_CODE_LIST_2: both lists hold 26
	 * entries in the same order, so index 7 is DEU here and DE there.
	 */
	public static final String[] EUROPEAN_COUNTRIES_CODE_LIST = {"AUT", "BEL", "HRV", "CYP", "EST",
			"FIN", "FRA", "DEU", "GRC", "IRL", "ITA", "LVA", "LTU", "LUX", "MLT", "NLD", "PRT", "SVK",
			"SVN", "ESP", "AND", "MCO", "SMR", "VAT", "MNE", "XKX"};
	/**
	 * Two-letter forms of the list above; when adding a country, add it to both lists at the same
	 * position.
	 */
	public static final String[] EUROPEAN_COUNTRIES_CODE_LIST_2 = {"AT", "BE", "HR", "CY", "EE",
			"FI", "FR", "DE", "GR", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PT", "SK", "SI", "ES",
			"AD", "MC", "SM", "VA", "ME", "XK"};

	/** The news feed; the system property currencyexchange.news.url points it elsewhere. */
	public static String getYahooNewsRSS20(List<String> currencyCodes) {
		// Joins the codes with commas and no spaces: [EUR, JPY] gives EUR,JPY, and an empty list
		// gives an empty s parameter.
		StringBuilder codes = new StringBuilder();
		for (String code : currencyCodes) {
			// The comma goes before every code except the first, so no separator is left at the
			// end.
			if (codes.length() > 0) {
				codes.append(",");
			}
			codes.append(code);
		}
		// When the system property is set it replaces only the base; the query carrying the codes
		// and the fixed feed options is appended in both cases.
		return System.getProperty("currencyexchange.news.url",
				"https://feeds.finance.yahoo.com/rss/2.0/headline")
				+ "?s=" + codes + "&format=feed&type=rss&template=mobile";
	}

	/** One flag per data row of CountryCurrencyCodes.csv, in row order. */
	public static final int[] ARR_FLAG_ID = {
			R.drawable.flag_aed,
			R.drawable.flag_afn,
			R.drawable.flag_all,
			R.drawable.flag_amd,
			R.drawable.flag_ang,
			R.drawable.flag_aoa,
			R.drawable.flag_ars,
			R.drawable.flag_aud,
			R.drawable.flag_awg,
			R.drawable.flag_azn,
			R.drawable.flag_bam,
			R.drawable.flag_bbd,
			R.drawable.flag_bdt,
			R.drawable.flag_bgn,
			R.drawable.flag_bhd,
			R.drawable.flag_bif,
			R.drawable.flag_bmd,
			R.drawable.flag_bnd,
			R.drawable.flag_bob,
			R.drawable.flag_brl,
			R.drawable.flag_bsd,
			R.drawable.flag_btn,
			R.drawable.flag_bwp,
			R.drawable.flag_byr,
			R.drawable.flag_bzd,
			R.drawable.flag_cad,
			R.drawable.flag_cdf,
			R.drawable.flag_chf,
			R.drawable.flag_clp,
			R.drawable.flag_cny,
			R.drawable.flag_cop,
			R.drawable.flag_crc,
			R.drawable.flag_cup,
			R.drawable.flag_cve,
			R.drawable.flag_czk,
			R.drawable.flag_djf,
			R.drawable.flag_dkk,
			R.drawable.flag_dop,
			R.drawable.flag_dzd,
			R.drawable.flag_egp,
			R.drawable.flag_ern,
			R.drawable.flag_etb,
			R.drawable.flag_eur,
			R.drawable.flag_fjd,
			R.drawable.flag_fkp,
			R.drawable.flag_gbp,
			R.drawable.flag_gel,
			R.drawable.flag_ggp,
			R.drawable.flag_ghs,
			R.drawable.flag_gip,
			R.drawable.flag_gmd,
			R.drawable.flag_gnf,
			R.drawable.flag_gtq,
			R.drawable.flag_gyd,
			R.drawable.flag_hkd,
			R.drawable.flag_hnl,
			R.drawable.flag_htg,
			R.drawable.flag_huf,
			R.drawable.flag_idr,
			R.drawable.flag_ils,
			R.drawable.flag_imp,
			R.drawable.flag_inr,
			R.drawable.flag_iqd,
			R.drawable.flag_irr,
			R.drawable.flag_isk,
			R.drawable.flag_jep,
			R.drawable.flag_jmd,
			R.drawable.flag_jod,
			R.drawable.flag_jpy,
			R.drawable.flag_kes,
			R.drawable.flag_kgs,
			R.drawable.flag_khr,
			R.drawable.flag_kmf,
			R.drawable.flag_kpw,
			R.drawable.flag_krw,
			R.drawable.flag_kwd,
			R.drawable.flag_kyd,
			R.drawable.flag_kzt,
			R.drawable.flag_lak,
			R.drawable.flag_lbp,
			R.drawable.flag_lkr,
			R.drawable.flag_lrd,
			R.drawable.flag_lsl,
			R.drawable.flag_lyd,
			R.drawable.flag_mad,
			R.drawable.flag_mdl,
			R.drawable.flag_mga,
			R.drawable.flag_mkd,
			R.drawable.flag_mmk,
			R.drawable.flag_mnt,
			R.drawable.flag_mop,
			R.drawable.flag_mro,
			R.drawable.flag_mur,
			R.drawable.flag_mvr,
			R.drawable.flag_mwk,
			R.drawable.flag_mxn,
			R.drawable.flag_myr,
			R.drawable.flag_mzn,
			R.drawable.flag_nad,
			R.drawable.flag_ngn,
			R.drawable.flag_nio,
			R.drawable.flag_nok,
			R.drawable.flag_npr,
			R.drawable.flag_nzd,
			R.drawable.flag_omr,
			R.drawable.flag_pab,
			R.drawable.flag_pen,
			R.drawable.flag_pgk,
			R.drawable.flag_php,
			R.drawable.flag_pkr,
			R.drawable.flag_pln,
			R.drawable.flag_pyg,
			R.drawable.flag_qar,
			R.drawable.flag_ron,
			R.drawable.flag_rsd,
			R.drawable.flag_rub,
			R.drawable.flag_rwf,
			R.drawable.flag_sar,
			R.drawable.flag_sbd,
			R.drawable.flag_scr,
			R.drawable.flag_sdg,
			R.drawable.flag_sek,
			R.drawable.flag_sgd,
			R.drawable.flag_shp,
			R.drawable.flag_sll,
			R.drawable.flag_sos,
			R.drawable.flag_srd,
			R.drawable.flag_ssp,
			R.drawable.flag_std,
			R.drawable.flag_svc,
			R.drawable.flag_syp,
			R.drawable.flag_szl,
			R.drawable.flag_thb,
			R.drawable.flag_tjs,
			R.drawable.flag_tmt,
			R.drawable.flag_tnd,
			R.drawable.flag_top,
			R.drawable.flag_try,
			R.drawable.flag_ttd,
			R.drawable.flag_twd,
			R.drawable.flag_tzs,
			R.drawable.flag_uah,
			R.drawable.flag_ugx,
			R.drawable.flag_usd,
			R.drawable.flag_uyu,
			R.drawable.flag_uzs,
			R.drawable.flag_vef,
			R.drawable.flag_vnd,
			R.drawable.flag_vuv,
			R.drawable.flag_wst,
			R.drawable.flag_xaf,
			R.drawable.flag_xcd,
			R.drawable.flag_xof,
			R.drawable.flag_xpf,
			R.drawable.flag_yer,
			R.drawable.flag_zar,
			R.drawable.flag_zmk,
			R.drawable.flag_zwl
	};
}
