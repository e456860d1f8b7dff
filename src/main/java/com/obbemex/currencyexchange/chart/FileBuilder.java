/*
 * Base for classes that place files under an app-specific folder. On KitKat and later,
 * getFileRootFolder picks the external Downloads files folder and falls back to the external cache
 * folder; on older releases it uses the internal cache folder. It returns null when no folder can
 * be resolved. The context must be set, by the constructor or by setContext, before that call.
 */
package com.obbemex.currencyexchange.chart;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

abstract public class FileBuilder {

    protected Context context;

    public FileBuilder(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null, so setContext must run before getFileRootFolder.
     */
    public FileBuilder() {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected String getFileRootFolder() {
        String rootPath = null;
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT) {
            try {
                File root = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (root != null && !root.exists()) {
                    root.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // getExternalFilesDir returns null when external storage is unavailable, so
                // getPath throws here and the catch below takes over.
                rootPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
            } catch (Exception e) {
                e.printStackTrace();
                // fall back to the external cache folder
                try {
                    rootPath = context.getExternalCacheDir().getPath();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            File root = context.getCacheDir();
            if (root != null && !root.exists()) {
                try {
                    root.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (root != null) {
                try {
                    rootPath = root.getPath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return rootPath;
    }
}
