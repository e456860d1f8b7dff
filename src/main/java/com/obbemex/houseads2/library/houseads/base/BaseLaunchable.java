package com.obbemex.houseads2.library.houseads.base;

import android.content.Context;

import com.obbemex.houseads2.model.ads.App;
import com.obbemex.houseads2.utils.content.AssetsUtils;
import com.obbemex.houseads2.utils.content.res.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the launchables: loads the maker's apps that they show.
 */
public abstract class BaseLaunchable {

    /**
     * The asset holding the apps: {"apps": [{"name", "description", "packageName", "logo",
     * "featureImage"}]}. logo and featureImage are drawable names; featureImage may be left out.
     */
    public static final String APPS_FILE = "house_ads.json";

    /**
     * Reads {@link #APPS_FILE}. Throws if the file is missing, a field is missing or a drawable
     * name is unknown.
     */
    public static List<App> loadApps(Context context) throws Exception {
        JSONArray jApps = new JSONObject(AssetsUtils.getStringFromAsset(context, APPS_FILE)).getJSONArray("apps");
        List<App> apps = new ArrayList<>();
        for (int i = 0; i < jApps.length(); i++) {
            JSONObject jApp = jApps.getJSONObject(i);
            int featureImage = -1;
            if (jApp.has("featureImage")) {
                featureImage = ResourceUtils.getDrawableResourceIdByName(context, jApp.getString("featureImage"));
            }
            apps.add(new App(jApp.getString("name"), jApp.getString("description"), jApp.getString("packageName"),
                    ResourceUtils.getDrawableResourceIdByName(context, jApp.getString("logo")), featureImage));
        }
        return apps;
    }

}
