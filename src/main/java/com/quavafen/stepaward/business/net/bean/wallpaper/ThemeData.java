/*
 * Immutable theme record that can pass between Android components in a Parcel. writeToParcel and
 * the Parcel constructor must keep the same field order (id, name, type), or values land in the
 * wrong fields.
 */
package com.quavafen.stepaward.business.net.bean.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A wallpaper / call-show theme. Type 8 is the weather video theme.
 */
public class ThemeData implements Parcelable {

    private int id;
    private String name;
    private int type;

    public ThemeData(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    /**
     * Reads the fields in exactly the order that writeToParcel writes them.
     */
    protected ThemeData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild ThemeData objects and
     * arrays of them from a Parcel.
     */
    public static final Creator<ThemeData> CREATOR = new Creator<ThemeData>() {
        @Override
        public ThemeData createFromParcel(Parcel in) {
            return new ThemeData(in);
        }

        @Override
        public ThemeData[] newArray(int size) {
            return new ThemeData[size];
        }
    };
}
