package com.obbemex.currencyexchange.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Stores chart bitmaps as PNG files under "charts" in the app cache. Every path is root + "/" +
 * name + ".png", so saveImage, getImage and toFile must be given the same name to reach the same
 * file.
 */
public class StoreImagesHelper {

    public static final String CHART_EXTENSION = ".png";

    public static final String NO_MEDIA = ".nomedia";

    public static final String ROOT_IMAGE_FOLDER_NAME = "charts";

    public static StoreImagesHelper newInstance() {
        return new StoreImagesHelper();
    }

    /**
     * Returns false on any IOException, including when the "charts" folder does not exist yet;
     * createInternalDirectory has to run first.
     */
    public boolean saveImage(Context context, Bitmap bitmap, String fileName) {
        try {
            File file = new File(getRootImageDirectory(context) + "/" + fileName + CHART_EXTENSION);
            FileOutputStream fileOutput = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutput);
            fileOutput.close();
            return true;
        } catch (IOException e) {

        }
        return false;
    }

    /**
     * Returns null when the file is missing or cannot be decoded.
     */
    public Bitmap getImage(Context context, String fileName) {
        Bitmap bitmap = null;
        try {
            File file = new File(getRootImageDirectory(context) + "/" + fileName + CHART_EXTENSION);
            FileInputStream inputStream = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {

        }
        return bitmap;
    }

    public File toFile(Context context, String name) {
        return new File(getRootImageDirectory(context) + "/" + name + CHART_EXTENSION);
    }

    /**
     * Create a directory to store image
     *
     * @param context {@link Context}
     * @return boolean
     */
    public boolean createInternalDirectory(Context context) {

        // Returns true only when the folder exists and holds a .nomedia file, which tells the
        // media scanner to skip these charts. mkdir creates just one level, so the cache directory
        // itself must already exist.
        File file = new File(context.getCacheDir(), ROOT_IMAGE_FOLDER_NAME);
        boolean createDir = file.exists();
        if (!createDir) {
            createDir = file.mkdir();
        }

        if (createDir) {
            String rootImageDir = getRootImageDirectory(context);
            File noMediaFile = new File(rootImageDir, NO_MEDIA);
            boolean noMediaExists = noMediaFile.exists();
            if (!noMediaExists) {
                try {
                    return noMediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached when .nomedia already existed, giving true, or when createNewFile threw,
            // giving false.
            return noMediaExists; // true
        }
        return createDir;
    }

    public String getRootImageDirectory(Context context) {
        return context.getCacheDir().getPath() + "/" + ROOT_IMAGE_FOLDER_NAME;
    }

    /**
     * Get {@link File}'s list of image directory
     *
     * @param context {@link Context}
     * @return {@link File}'s list
     */
    public File[] getList(Context context) {
        // listFiles returns null when the folder is missing or unreadable. The filter matches
        // ".png" anywhere in the name, so .nomedia is never listed and never purged.
        return new File(context.getCacheDir(), ROOT_IMAGE_FOLDER_NAME).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                boolean isExtension = false;
                try {
                    isExtension = filename.contains(CHART_EXTENSION);
                } catch (Exception e) {

                }
                return isExtension ? true : false;
            }
        });
    }

    /**
     * Remove each {@link File} in the given list last modified more than
     * deleteMaxDays * 86400000 milliseconds ago.
     *
     * @param files {@link File}'s list
     */
    public void purgeChart(File[] files, int deleteMaxDays) {
        // For example, with deleteMaxDays 2 the cutoff is the current time minus 172,800,000 ms.
        long expiryPeriod = System.currentTimeMillis() - deleteMaxDays * 86400000L;
        for (File file : files) {
            if (file.lastModified() < expiryPeriod) {
                file.delete();
            }
        }
    }

    /**
     * Remove old chart images from the image directory.
     *
     * @param context {@link Context}
     * @return false if the image directory could not be listed
     */
    public boolean purgeChart(Context context) {
        File[] files = getList(context);
        if (files != null) {
            purgeChart(files, 2);
            return true;
        }
        return false;
    }
}
