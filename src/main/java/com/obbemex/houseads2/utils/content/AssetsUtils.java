/*
 * Reads a whole asset file or raw resource into a single String, line by line.
 */
package com.obbemex.houseads2.utils.content;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetsUtils {

    public static String getStringFromAsset(Context mCtx, String filename) {
        StringBuffer data = new StringBuffer();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(mCtx.getAssets().open(filename)));
            String nextLine;
            // readLine drops line terminators and nothing is appended in their place, so a file
            // holding "a\nb" yields "ab".
            while ((nextLine = reader.readLine()) != null) {
                data.append(nextLine);
            }

            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * Same line joining as getStringFromAsset, but takes a raw resource id instead of an asset
     * path.
     */
    public static String getStringFromRaw(Context mCtx, int xmlSource) {
        StringBuffer data = new StringBuffer();
        try {

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(mCtx.getResources().openRawResource(xmlSource)));

            String nextLine;
            while ((nextLine = reader.readLine()) != null) {
                data.append(nextLine);
            }

            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

}
