/*
 * Opens a store page for an app or a publisher, choosing one of three store back ends by the STORE
 * value held in a process-wide Store instance. init creates that instance once, reinit replaces
 * it, and get throws until one of them has run, so the static start*Page helpers and isPro need
 * init first. The constructor picks an inner AbstractStore subclass through getStore(STORE). The
 * start methods that take no package name build a resource name from the store, the version and
 * the type, read the string resource of that name from the app's package, and hand its value to
 * the chosen subclass, which starts a view intent.
 */
package com.obbemex.library.appstore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.obbemex.currencyexchange.R;

public class Store {

    /**
     * Chosen once in the constructor from the STORE value; every start method delegates to it.
     */
    private AbstractStore mStore;
    private static Store sSTORE;

    /**
     * Both are fixed for the life of the instance; they feed the resource names built by
     * decodePackage and the answers of isPro and isStoreName.
     */
    private VERSION APP_VERSION;
    private STORE APP_STORE;

    public static enum STORE {
        PLAY, SAMSUNG, AMAZON
    }

    public static enum VERSION {
        PRO, LITE
    }

    public static enum TYPE {
        PACKAGE, COMPANY
    }

    /**
     * Keeps an existing instance, so a second call with other values returns the first instance
     * unchanged; reinit is the way to switch.
     */
    public static Store init(VERSION version, STORE STORE_TYPE) {
        if (sSTORE == null) {
            reinit(version, STORE_TYPE);
        }

        return sSTORE;
    }

    /**
     * Replaces the shared instance unconditionally; references already taken from get keep
     * pointing at the old one.
     */
    public static void reinit(VERSION version, STORE STORE_TYPE) {
        sSTORE = new Store(version, STORE_TYPE);
    }

    public Store(VERSION version, STORE STORE_TYPE) {
        APP_VERSION = version;
        APP_STORE = STORE_TYPE;

        mStore = getStore(STORE_TYPE);
    }

    /**
     * Throws NullPointerException rather than creating a default, so init or reinit must run
     * first.
     */
    public static Store get() {
        if (sSTORE == null) {
            throw new NullPointerException("Store is not initialized");
        }

        return sSTORE;
    }

    public static void startProductPage(Context mContext, String packageName) throws Exception {
        Store.get().startProduct(mContext, packageName);
    }

    public static void startCompanyPage(Context mContext, String packageName) throws Exception {
        Store.get().startCompany(mContext, packageName);
    }

    /**
     * Throws when no string resource matches the built name (see getStringResourceByName), as well
     * as when Store is not initialized.
     */
    public static void startProductPage(Context mContext) throws Exception {
        Store.get().startProduct(mContext);
    }

    public static void startCompanyPage(Context mContext) throws Exception {
        Store.get().startCompany(mContext);
    }

    public static void startProProductPage(Context mContext) throws Exception {
        Store.get().startProProduct(mContext);
    }

    /**
     * Builds a fresh, unshared instance and leaves the shared one untouched; isPro still reads the
     * shared one.
     */
    public static Store get(VERSION version, STORE STORE_TYPE) {
        return new Store(version, STORE_TYPE);
    }

    public void startProduct(Context mContext, String packageName) {
        mStore.startProductPage(mContext, packageName);
    }

    public void startCompany(Context mContext, String packageName) {
        mStore.startCompanyPage(mContext, packageName);
    }

    public void startProduct(Context mContext) throws Exception {
           // A null version makes decodePackage fall back to APP_VERSION, so for PLAY and LITE the
           // resource looked up is play_lite_package.
           String packageName = getStringResourceByName(mContext,
                decodePackage(TYPE.PACKAGE,null));
        mStore.startProductPage(mContext, packageName);
    }

    public void startCompany(Context mContext) throws Exception {
        // The one-argument decodePackage leaves the version out, e.g. AMAZON gives amazon_company.
        String packageName = getStringResourceByName(mContext,
                decodePackage(TYPE.COMPANY));

        mStore.startCompanyPage(mContext, packageName);
    }

    public void startProProduct(Context mContext) throws Exception  {
        // Forces PRO whatever APP_VERSION is, e.g. SAMSUNG gives samsung_pro_package.
        String packageName = getStringResourceByName(mContext,
                decodePackage(TYPE.PACKAGE, VERSION.PRO));

        mStore.startProductPage(mContext, packageName);
    }

    private String decodePackage(TYPE package_type) {
        return APP_STORE.name().toLowerCase() + "_" + package_type.name().toLowerCase();
    }

    private String decodePackage(TYPE package_type, VERSION version) {
        String store = APP_STORE.name().toLowerCase();
        String app_type = package_type.name().toLowerCase();
        String app_version = (version != null) ? version.name().toLowerCase() : APP_VERSION.name().toLowerCase();

        return store + "_" + app_version + "_" + app_type;
    }

    private String getStringResourceByName(Context mContext, String resourceName) throws Exception {
        String packageName = mContext.getPackageName();
        int id = mContext.getResources().getIdentifier(resourceName, "string", packageName);

        // getIdentifier returns 0 when no string of that name exists in the app's package; that
        // case becomes a checked Exception naming the resource.
        if (id == 0) {
            throw new Exception("Resource not found Exception " + resourceName);
        }

        String result = mContext.getString(id);
        return result;

    }

    /**
     * Reads the shared instance, so it throws before init and ignores instances built by
     * get(version, store).
     */
    public static boolean isPro() {
        Store STORE = Store.get();
        boolean isPro = STORE.APP_VERSION == VERSION.PRO;
        return isPro;

    }

    /**
     * Compares this instance's store, so an instance from get(version, store) answers for itself.
     */
    public boolean isStoreName(STORE STORE_TYPE) {
        boolean is = APP_STORE == STORE_TYPE;
        return is;

    }

    public STORE getStore() {
        return APP_STORE;
    }

    /**
     * Called from the constructor; any value without its own case falls to the Play back end, and
     * a null STORE_TYPE makes the enum switch itself throw NullPointerException.
     */
    public AbstractStore getStore(STORE STORE_TYPE) {

        switch (STORE_TYPE) {

            case SAMSUNG: {
                return new SamsungAppStore();
            }
            case AMAZON: {
                return new AmazonAppStore();
            }

            case PLAY: {
                return new PlayAppStore();
            }
            default: {
                return new PlayAppStore();
            }
        }

    }

    /**
     * The subclasses are inner, not static, classes, so each needs an enclosing Store instance,
     * which getStore supplies.
     */
    public abstract class AbstractStore {
        public abstract void startProductPage(Context mContext, String packageName);

        public abstract void startCompanyPage(Context mContext, String packageName);

    }

    public class PlayAppStore extends AbstractStore {

        public static final String PRODUCT_LINK = "market://details?id=";
        public static final String SEARCH_LINK = "market://search?q=pub:\"";
        public static final String SEARCH_LINK_END = "\"";

        @Override
        public void startProductPage(Context mContext, String packageName) {
            String url = PRODUCT_LINK + packageName;
            startIntent(mContext, url);

        }

        @Override
        public void startCompanyPage(Context mContext, String companyName) {
            String url = SEARCH_LINK + companyName + SEARCH_LINK_END;
            startIntent(mContext, url);

        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the intent; when no app handles
         * the URI, startActivity throws ActivityNotFoundException, which is not caught here.
         */
        public void startIntent(Context mContext, String uri) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

    }

    public class AmazonAppStore extends AbstractStore {

        @Override
        public void startProductPage(Context context, String packageName) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        public void startCompanyPage(Context mContext, String dummy) {
            final String HANDY_APPS_LINK =
                    "http://www.amazon.com/s/ref=mas_dl?_encoding=UTF8&field-brandtextbin=SAMPLE%20STUDIO%20LTD&url=search-alias%3Dmobile-apps";

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(HANDY_APPS_LINK));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

        /**
         * True only when the manufacturer string matches exactly and the model is the exact name
         * or starts with KF; every comparison is case-sensitive.
         */
        public boolean isKindleFire() {
            return Build.MANUFACTURER.equals("Amazon") &&
                    (Build.MODEL.equals("Kindle Fire")
                            || Build.MODEL.startsWith("KF"));
        }

    }

    public class SamsungAppStore extends AbstractStore {

        @Override
        public void startProductPage(Context mContext, String packageName) {
            startAppStore(mContext, getProductUri(packageName));

        }

        @Override
        public void startCompanyPage(Context mContext, String packageNameOrSellerId) {
            startAppStore(mContext, getSellerDetailsUri(packageNameOrSellerId));

        }

        /**
         * The intent carries no action, only the samsungapps URI; a failed start, such as no
         * matching activity, is caught and shown as a long toast instead of propagating.
         */
        public void startAppStore(Context context, String uri) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, context.getString(R.string.err_no_samsung_activity_found),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }

        private String getSellerDetailsUri(String sellerId) {
            return "samsungapps://SellerDetail/" + sellerId;
        }

        private String getProductUri(String packageName) {
            return "samsungapps://ProductDetail/" + packageName;
        }
    }

}
