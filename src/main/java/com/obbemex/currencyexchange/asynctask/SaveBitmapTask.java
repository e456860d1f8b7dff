/*
 * Saves one bitmap to storage on a background thread, then on the main thread clears a progress
 * flag in the default shared preferences and broadcasts an action. The constructor captures a file
 * name, a position and the preferences. doInBackground writes the image through StoreImagesHelper.
 * onPostExecute turns the position into a preference key and an entry of Constants.ACTIONS.
 */
package com.obbemex.currencyexchange.asynctask;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.obbemex.currencyexchange.Constants;
import com.obbemex.currencyexchange.utils.StoreImagesHelper;

import java.lang.ref.WeakReference;

public class SaveBitmapTask extends AsyncTask<Bitmap, Boolean, Boolean> {

    /**
     * Held weakly so a closed screen can be collected while the save runs; each use checks for
     * null.
     */
    private WeakReference<Context> contextWeakReference;
    private String mFileName;
    private int mPosition;
    private SharedPreferences sp;

    public SaveBitmapTask(Context context, String fileName, int position) {
        contextWeakReference = new WeakReference<>(context);
        this.mFileName = fileName;
        this.mPosition = position;
        // Preferences are fetched here, while the context is still live, so getAction later does
        // not depend on the weak reference.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected Boolean doInBackground(Bitmap... params) {
        // Only the first bitmap is used; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException.
        Bitmap bitmap = params[0];
        if(bitmap == null)
            return false;
        Context context = contextWeakReference.get();
        if(context != null){
            StoreImagesHelper manager = StoreImagesHelper.newInstance();
            return manager.saveImage(context, bitmap, mFileName);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        Context context = contextWeakReference.get();
        if(context != null){
            // The result of the save is not checked, so the broadcast goes out whether or not
            // saving succeeded.
            context.sendBroadcast(new Intent(getAction(mPosition)));
        }
    }

    private String getAction(int index){
        // Positions outside 0 to 5 leave this empty and change no preference, and an Intent with
        // an empty action is still broadcast; for example, position 2 clears
        // sp_key_progress_bar_1m and returns Constants.ACTIONS[2], with commit writing
        // synchronously on the main thread.
        String sBroadCastAction = "";
        switch (index){
            case 0:
                sBroadCastAction = Constants.ACTIONS[0];
                sp.edit().putBoolean("sp_key_progress_bar_1d", false).commit();
                break;
            case 1:
                sBroadCastAction = Constants.ACTIONS[1];
                sp.edit().putBoolean("sp_key_progress_bar_5d", false).commit();
                break;
            case 2:
                sBroadCastAction = Constants.ACTIONS[2];
                sp.edit().putBoolean("sp_key_progress_bar_1m", false).commit();
                break;
            case 3:
                sBroadCastAction = Constants.ACTIONS[3];
                sp.edit().putBoolean("sp_key_progress_bar_3M", false).commit();
                break;
            case 4:
                sBroadCastAction = Constants.ACTIONS[4];
                sp.edit().putBoolean("sp_key_progress_bar_1y", false).commit();
                break;
            case 5:
                sBroadCastAction = Constants.ACTIONS[5];
                sp.edit().putBoolean("sp_key_progress_bar_5y", false).commit();
                break;
        }
        return sBroadCastAction;
    }
}
