/*
 * Holds the drawable resource and placement values for one model image: size, offsets, spacing,
 * padding, margin, rotation, alpha and sort order. It also implements Parcelable so it can travel
 * between Android components. The constructor sets every value once and the getters only read
 * them; the class has no setters. The Parcel constructor and writeToParcel must handle the same
 * fields in the same order, because a Parcel stores bare ints with no field names.
 */
package com.evvemex.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

public class ModelBean implements Parcelable {
    /**
     * The annotation lets Android lint flag ints that are not drawable resource ids when they are
     * passed here.
     */
    @DrawableRes
    private int resId;

    private int sortOrder;

    /**
     * 宽
     */
    private int width;
    /**
     * 高
     */
    private int height;

    /**
     * x轴偏移
     */
    private int offsetX;

    /**
     * y轴偏移
     */
    private int offsetY;

    /**
     * 间距
     */
    private int spacing;

    /**
     * 内边距
     */
    private int padding;

    /**
     * 外边距
     */
    private int margin;

    /**
     * 旋转
     */
    private int rotation;

    /**
     * alpha
     */
    private int alpha;

    /**
     * Each argument goes straight to the field of the same name. gender is not a parameter, so
     * getGender returns 0 for beans built here.
     */
    public ModelBean(int resId,
                     int sortOrder,
                     int width,
                     int height,
                     int offsetX,
                     int offsetY,
                     int spacing,
                     int padding,
                     int margin,
                     int rotation,
                     int alpha) {
        this.resId = resId;
        this.sortOrder = sortOrder;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.spacing = spacing;
        this.padding = padding;
        this.margin = margin;
        this.rotation = rotation;
        this.alpha = alpha;
    }

    /** 0 for a male sample, 1 for a female one. */
    private int gender;

    public int getGender() {
        return gender;
    }

    public int getResId() {
        return resId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getPadding() {
        return padding;
    }

    public int getMargin() {
        return margin;
    }

    public int getRotation() {
        return rotation;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * Reads the eleven ints in exactly the order writeToParcel writes them. Swapping two reads,
     * say width and height, would turn a 100 by 200 bean into 200 by 100.
     */
    protected ModelBean(Parcel in) {
        resId = in.readInt();
        sortOrder = in.readInt();
        width = in.readInt();
        height = in.readInt();
        offsetX = in.readInt();
        offsetY = in.readInt();
        spacing = in.readInt();
        padding = in.readInt();
        margin = in.readInt();
        rotation = in.readInt();
        alpha = in.readInt();
    }

    /**
     * flags is not used, because every field is a plain int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resId);
        dest.writeInt(sortOrder);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(offsetX);
        dest.writeInt(offsetY);
        dest.writeInt(spacing);
        dest.writeInt(padding);
        dest.writeInt(margin);
        dest.writeInt(rotation);
        dest.writeInt(alpha);
    }

    /**
     * Returns 0 because the bean holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild ModelBean objects from a Parcel.
     * newArray supplies typed arrays for parcelled lists.
     */
    public static final Creator<ModelBean> CREATOR = new Creator<ModelBean>() {
        @Override
        public ModelBean createFromParcel(Parcel in) {
            return new ModelBean(in);
        }

        @Override
        public ModelBean[] newArray(int size) {
            return new ModelBean[size];
        }
    };
}
