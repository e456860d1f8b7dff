/*
 * Holds one house-ad app as an immutable value and lets it travel through a Parcel, for example in
 * an Intent. writeToParcel and the Parcel constructor must use the same order: three strings
 * (name, description, packageName), then two ints (logo, featureImage). CREATOR rebuilds an App
 * through that constructor.
 */
package com.obbemex.houseads2.model.ads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the maker's apps. logo and featureImage are drawable ids, -1 for none.
 */
public class App implements Parcelable {

    private final String name;
    private final String description;
    private final String packageName;
    private final int logo;
    private final int featureImage;

    public App(String name, String description, String packageName, int logo, int featureImage) {
        this.name = name;
        this.description = description;
        this.packageName = packageName;
        this.logo = logo;
        this.featureImage = featureImage;
    }

    protected App(Parcel in) {
        // Reads in the order writeToParcel writes. Reordering either side would swap fields
        // without any error, for example name with description.
        this(in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt());
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The store package, the page to open for this app.
     */
    public String getPackageName() {
        return packageName;
    }

    public int getLogo() {
        return logo;
    }

    public int getFeatureImage() {
        return featureImage;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(packageName);
        dest.writeInt(logo);
        dest.writeInt(featureImage);
    }

    /**
     * Android reads a parcelled App back through CREATOR. newArray gives an array of nulls of the
     * asked size.
     */
    public static final Creator<App> CREATOR = new Creator<App>() {
        @Override
        public App createFromParcel(Parcel in) {
            return new App(in);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };

    @Override
    public String toString() {
        // The description is left out of the string.
        return "App{" +
                "name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", logo=" + logo +
                ", featureImage=" + featureImage +
                '}';
    }
}
