/*
 * Parcelable value object for one picked media item. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and the boolean travels as an int. equals and
 * hashCode identify an item by its uri, falling back to the path only when neither side has a uri.
 */
package com.evvemex.camera.image.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One picked media item as it travels between the gallery, the collage and the preview. Types 1
 * and 4 are video.
 */
public class BitmapBean implements Parcelable {
    public Uri uri;
    public String path;
    public int type;
    public int degree;
    public long date;
    public long duration;
    public int width;
    public int height;
    /**
     * Starts true, and the parcel carries it, so a copy keeps its validity flag.
     */
    public boolean valid = true;
    public int mediaType;

    public BitmapBean() {
    }

    /**
     * Must read in the same order as writeToParcel writes. Adding a field means changing both
     * methods at the same place.
     */
    protected BitmapBean(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        type = in.readInt();
        degree = in.readInt();
        date = in.readLong();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        // Unpacks the 1 or 0 written for valid.
        valid = in.readInt() != 0;
        mediaType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeInt(degree);
        dest.writeLong(date);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(valid ? 1 : 0);
        dest.writeInt(mediaType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The same media: equal uri, or equal path when neither has a uri.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BitmapBean)) {
            return false;
        }
        BitmapBean other = (BitmapBean) o;
        // If only one side has a uri, they differ even with the same path, e.g. (uri A, "/x") vs
        // (null, "/x") is false.
        if (uri != null || other.uri != null) {
            return uri != null && uri.equals(other.uri);
        }
        return TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        // Matches equals: the uri hash when there is a uri, else the path hash, and 0 when both
        // are null.
        return uri != null ? uri.hashCode() : (path != null ? path.hashCode() : 0);
    }

    public static final Creator<BitmapBean> CREATOR = new Creator<BitmapBean>() {
        @Override
        public BitmapBean createFromParcel(Parcel in) {
            return new BitmapBean(in);
        }

        @Override
        public BitmapBean[] newArray(int size) {
            return new BitmapBean[size];
        }
    };
}
