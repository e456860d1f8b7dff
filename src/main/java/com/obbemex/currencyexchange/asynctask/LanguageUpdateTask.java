/*
 * Applies a newly chosen language and rewrites the localized currency names stored in the
 * database. A non-cancelable progress dialog is shown meanwhile. changeAppLocale runs before
 * updateDatabase, so the string resources read for each row already resolve in the new locale. On
 * success the Context, which must be an Activity, gets RESULT_OK and is finished. Any exception
 * gives false, which leaves the activity open.
 */
package com.obbemex.currencyexchange.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.DBObject;
import com.obbemex.currencyexchange.model.LanguageObject;
import com.obbemex.currencyexchange.model.ResourcesMapping;
import com.obbemex.currencyexchange.model.SystemObject;
import com.obbemex.currencyexchange.utils.AppLanguages;

import java.lang.ref.WeakReference;
import java.util.List;

public class LanguageUpdateTask extends AsyncTask<Void, Void, Boolean> {

    private ProgressDialog pDialog;
    private WeakReference<Context> contextWeakReference;

    public LanguageUpdateTask(Context context) {
        this.contextWeakReference = new WeakReference<Context>(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Context ctx = contextWeakReference.get();
        if (ctx != null) {
            pDialog = new ProgressDialog(ctx);
            pDialog.setMessage(ctx.getResources().getString(R.string.updating) + "...");
            // Not cancelable, so the user cannot leave while rows are being rewritten.
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (isCancelled())
                return false;

            changeAppLocale();
            updateDatabase();
            return true;
        }
        catch (Exception e) {
            return false;
        }

    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (pDialog != null) {
            // Cancelable is restored before dismissing the dialog.
            pDialog.setCancelable(true);
            pDialog.dismiss();
        }

        if (result) {
            Context ctx = contextWeakReference.get();
            if (ctx != null) {
                Intent data = new Intent();
                ((Activity) ctx).setResult(Activity.RESULT_OK, data);
                ((Activity) ctx).finish();
            }
        }
    }

    /**
     * Finds the LanguageObject whose number matches the stored one; the loop does not break, so a
     * later duplicate number wins. An unknown number is reset to 0 in the database and the
     * "sp_key_language" preference, and no locale is applied on that run.
     */
    public void changeAppLocale() {
        List<LanguageObject> list = new AppLanguages().getLanguages();
        SystemObject obj = DbAdapter.getSingleInstance().fetchSystemObjectInfo();
        int number = obj.getLanguage();
        Context ctx = contextWeakReference.get();

        LanguageObject temp = null;

        for (int i = 0; i < list.size(); i++) {
            if (number == list.get(i).getNumber()) {
                temp = list.get(i);
            }
        }

        if (temp != null) {
            if (ctx != null) {

                // This updates the context's resources from the background thread via
                // ChangeLanguage.newConfigLanguage.
                updateAppLocale(ctx, temp.getLanguage());
            }

        } else {
            number = 0;
            obj.setLanguage(number);
            obj.update();
            if (ctx != null) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
                if (sp != null) {
                    sp.edit().putString("sp_key_language", String.valueOf(number)).commit();
                }
            }
        }
    }

    /**
     * Each row's currency code is looked up in ResourcesMapping.map to get two string resource
     * ids. Index 0 becomes the currency name and index 1 the full name. A code missing from the
     * map gives a null array, and the resulting exception makes doInBackground return false.
     */
    public void updateDatabase() {
        ResourcesMapping resourcesMapping = new ResourcesMapping();
        List<DBObject> list = DbAdapter.getSingleInstance().fetchDBObjectListAll();
        Context ctx = contextWeakReference.get();
        if (ctx != null) {
            for (DBObject obj : list) {
                String code = obj.getCurrencyCode();
                int[] arr = resourcesMapping.map.get(code);
                String currencyName = ctx.getResources().getString(arr[0]);
                String countryName = ctx.getResources().getString(arr[1]);
                obj.setCurrencyName(currencyName);
                obj.setCurrencyFullName(countryName);
                // Each row is saved individually, so rows before a failing one keep their new
                // names.
                obj.update();
            }
        }
    }

    public void updateAppLocale(Context ctx, String language) {
        ChangeLanguage.newConfigLanguage(ctx, language);
    }
}
