/*
 * Opens an app store page for an app or its publisher by starting a view activity with a
 * store-specific URI. One shared instance lives in a static field: init creates it only on the
 * first call, reinit always replaces it, and the static helpers reach it through get(), which
 * fails until one of those has run. The argument-free variants read the target package or company
 * name from a string resource whose name is built from the store, the version and the request
 * type, so the app must define those resources. The nested store classes each turn a name into a
 * URI and start the activity.
 */
package com.obbemex.houseads2.library.store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.Objects;

public class StoreManager {
	

	/**
	 * Shared instance used by all static helpers; it stays null until init or reinit runs.
	 */
	private static StoreManager sSTORE;
	
	private STORE APP_STORE;
	
	private VERSION APP_VERSION;
	
	/**
	 * Picked once in the constructor from APP_STORE, and every page request on this instance is
	 * delegated to it.
	 */
	private BaseStore mStore;
	
	public StoreManager(VERSION version, STORE store) {
		APP_VERSION = version;
		APP_STORE = store;
		mStore = getStore(APP_STORE);

	}
	
	/**
	 * Only the first call builds the instance; later calls ignore their arguments and return the
	 * existing one, even if they pass a different version or store.
	 */
	public static StoreManager init(VERSION version, STORE store) {	
		if (sSTORE == null) {
			reinit(version, store);
		}
		return sSTORE;
	}
	
	/**
	 * Replaces the shared instance unconditionally; callers still holding the old one keep its
	 * store and version.
	 */
	public static void reinit(VERSION version, STORE store) {
		sSTORE = new StoreManager(version, store);
	}
	
	/**
	 * requireNonNull throws a NullPointerException with the message "Store is not initialized"
	 * when neither init nor reinit has run.
	 */
	public static StoreManager get() {
		return Objects.requireNonNull(sSTORE, "Store is not initialized");
	}
	
	public static void startProductPage(Context context, String packageName) throws Exception {
		get().startProduct(context, packageName);
	}

	public static void startCompanyPage(Context context, String companyName) throws Exception {
		get().startCompany(context, companyName);
	}
	
	public static void startProductPage(Context context) throws Exception {
		get().startProduct(context);
	}
	
	public static void startCompanyPage(Context context) throws Exception {
		get().startCompany(context);
	}
	
	
	public static void startProProductPage(Context context) throws Exception {
		get().startProProduct(context);
	}
	
	/**
	 * Builds a fresh, independent instance and leaves the shared one untouched.
	 */
	public static StoreManager get(VERSION version, STORE store) {
		return new StoreManager(version, store);
	}
	
	public void startProduct(Context context, String packageName) throws ActivityNotAvailableException {		
		mStore.startProductPage(context, packageName);
	}

	public void startCompany(Context context, String companyName) throws ActivityNotAvailableException {
		mStore.startCompanyPage(context, companyName);
	}
	
	public void startProduct(Context context) throws Exception {
		// Passing null makes the resource name use the app's own version, e.g. store PLAY with
		// version LITE looks up "play_lite_package".
		String res = getStringResourceByName(context, decodePackage(TYPE.PACKAGE, null));	
		mStore.startProductPage(context, res);
	}

	public void startCompany(Context context) throws Exception {
		// Company resources carry no version part, e.g. store AMAZON looks up "amazon_company".
		String res = getStringResourceByName(context, decodePackage(TYPE.COMPANY));
		mStore.startCompanyPage(context, res);
	}
	
	public void startProProduct(Context context) throws Exception {
		// Always asks for the PRO entry whatever the app's version, e.g. store SAMSUNG looks up
		// "samsung_pro_package".
		String res = getStringResourceByName(context, decodePackage(TYPE.PACKAGE, VERSION.PRO));	
		mStore.startProductPage(context, res);
	}
	
	// Builds a string resource name such as "play_company"
	private String decodePackage(TYPE type) {
		return APP_STORE.name().toLowerCase() + "_" + type.name().toLowerCase();
	}
	
	// Builds a string resource name such as "play_lite_package"; a null version falls back to the app's version
	private String decodePackage(TYPE type, VERSION expectedVersion) {
		String store = APP_STORE.name().toLowerCase();
		String resType = type.name().toLowerCase();
		String version = expectedVersion != null ? expectedVersion.name().toLowerCase() : APP_VERSION.name().toLowerCase();	
		return store + "_" + version + "_" + resType;
	}

	
	/**
	 * getIdentifier returns 0 when the app package has no string resource of that name; that case
	 * becomes an Exception that names the missing resource.
	 */
	private String getStringResourceByName(Context context, String aString)
            throws Exception {
        
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        
        if (resId == 0) {
            throw new Exception("Resource not found Exception " + aString);
        }
        else {
            return context.getString(resId);
        }  
    }
	
	
	public static boolean isPro() {
		return get().APP_VERSION == VERSION.PRO; 
	}
	
	public boolean isStoreName(STORE aStoreType) {
		return APP_STORE == aStoreType;
	}
	
	public STORE getStore() {
		return APP_STORE;
	}
	
	/**
	 * The default branch is not reached by the three current constants, but any constant added
	 * later falls back to the Play store; a null store makes the switch throw a
	 * NullPointerException.
	 */
	public BaseStore getStore(STORE store) {
		switch (store) {
		case SAMSUNG:
			return new SamsungStore();
		case PLAY:
			return new PlayStore();
		case AMAZON:
			return new AmazonStore();
		default:
			return new PlayStore();
		} 
		
	}
	
 

  /**
   * Uses the samsungapps scheme, and the company argument is treated as a seller id.
   */
  public class SamsungStore extends BaseStore {

	public void startProductPage(Context aContext, String packageName) throws ActivityNotAvailableException {
		String productUri = getProductUri(packageName);
		startAppStore(aContext, productUri);		
	}

	public void startCompanyPage(Context aContext, String sellerId) throws ActivityNotAvailableException {
    	String sellerUri = getSellerDetailsUri(sellerId);
    	startAppStore(aContext, sellerUri);
    } 
    
    /**
     * The intent carries only data and no action. FLAG_ACTIVITY_NEW_TASK lets it start from a
     * context that is not an activity, and a missing handler becomes
     * ActivityNotAvailableException.
     */
    public void startAppStore(Context aContext, String appStoreUri) throws ActivityNotAvailableException {
    	Intent intent = new Intent();
		intent.setData(Uri.parse(appStoreUri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		try {
			aContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			throw new ActivityNotAvailableException();
		}
	} 
     
    private String getSellerDetailsUri(String sellerId) {
		String uri = "samsungapps://SellerDetail/" + sellerId;
	    return uri;
    }

	private String getProductUri(String productId) {
	   String uri = "samsungapps://ProductDetail/" + productId;
	   return uri;
	}

  }
  
  
  public class PlayStore extends BaseStore {

	    private static final String PRODUCT_LINK = "market://details?id=";
	    private static final String SEARCH_LINK = "market://search?q=pub:\"";
	    private static final String SEARCH_LINK_END = "\"";

	   
		public void startProductPage(Context context, String packageName) throws ActivityNotAvailableException {
			startIntent(context, PRODUCT_LINK + packageName);
		}

		public void startCompanyPage(Context context, String companyName) throws ActivityNotAvailableException {
			startIntent(context, SEARCH_LINK + companyName + SEARCH_LINK_END);
		}
		
		/**
		 * A device with no app that handles the market scheme raises ActivityNotFoundException,
		 * which is rethrown as ActivityNotAvailableException.
		 */
		public void startIntent(Context aContext, String aPart) throws ActivityNotAvailableException {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(aPart));
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				aContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				throw new ActivityNotAvailableException();
			}		
		}
  }
  
  
  public class AmazonStore extends BaseStore {

        /**
         * Product pages append the package name to this web link; company pages append the name
         * plus SHOW_ALL to the same link.
         */
        public static final String AMAZON_ANDROID_ROOT = "http://www.amazon.com/gp/mas/dl/android?p=";
        public static final String SHOW_ALL = "&showAll=1";

		public void startProductPage(Context context, String packageName) throws ActivityNotAvailableException {
		
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(AMAZON_ANDROID_ROOT + packageName));
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

		}

		public void startCompanyPage(Context context, String packageName) throws ActivityNotAvailableException {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(AMAZON_ANDROID_ROOT + packageName + SHOW_ALL));
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				throw new ActivityNotAvailableException();
			}
		}
		
	    /**
	     * True only when the manufacturer is exactly "Amazon" and the model is "Kindle Fire" or
	     * starts with "KF".
	     */
	    public boolean isKindleFire() {
	        final boolean isKindleFire = (Build.MANUFACTURER.equals("Amazon") && (Build.MODEL
	                .equals("Kindle Fire") || Build.MODEL.startsWith("KF")));
	        return isKindleFire;
	    }
}
	
  /**
   * Contract for each store; the second argument is a package, company or seller identifier,
   * depending on the method and the store.
   */
  public abstract class BaseStore {
		
		
		public abstract void startProductPage(Context context, String packageName) throws ActivityNotAvailableException;
		
		public abstract void startCompanyPage(Context context, String packageName) throws ActivityNotAvailableException;
		
	}
	
	/**
	 * The lowercased constant names form the prefix of the resource names, so renaming a constant
	 * changes which resources must exist.
	 */
	public enum STORE {
		PLAY, SAMSUNG, AMAZON
	}
	
	public enum VERSION {
		PRO, LITE
	}
	
	public enum TYPE {
		PACKAGE, COMPANY
	}
	
}
