/*
 * Turns a resource name into its id within the app's own package, with one helper per resource
 * type, and throws when no such resource exists.
 */
package com.obbemex.houseads2.utils.content.res;

import android.content.Context;

public class ResourceUtils {
    public static final String DEF_TYPE_DRAWABLE = "drawable";
    public static final String DEF_TYPE_STRING = "string";
    public static final String DEF_TYPE_ARRAY = "array";
    public static final String DEF_TYPE_RAW = "raw";

    /**
     * Looks the name up as a string resource, then returns that string's text rather than its id.
     */
    public static String getStringResourceByName(Context ctx, String name) throws Exception{
        return  ctx.getString(getResourceIdByName(ctx, name, DEF_TYPE_STRING));
    }

    public static int getArrayResourceByName(Context ctx, String name) throws Exception{
        return getResourceIdByName(ctx, name, DEF_TYPE_ARRAY);
    }

    public static int getDrawableResourceIdByName(Context ctx, String name) throws Exception{
        return getResourceIdByName(ctx, name, DEF_TYPE_DRAWABLE);
    }

    public static int getRawResourceIdByName(Context ctx, String name) throws Exception{
        return getResourceIdByName(ctx, name, DEF_TYPE_RAW);
    }


    private static int getResourceIdByName(Context ctx, String res_name, String defType) throws Exception{
        String packageName = ctx.getPackageName();
        // The lookup is limited to the app's own package and the given type, so "logo" with type
        // "drawable" finds only the app's own drawable named logo.
        int resId = ctx.getResources().getIdentifier(res_name , defType ,packageName);
        // getIdentifier returns 0 when nothing matches, and that case becomes an exception
        // carrying the missing name.
        if(resId == 0){
            throw new Exception("Resouce not Found Exception" + res_name);
        } else{
            return resId;
        }
    }

}
