/*
 * Mutable holder for one gallery grid cell: where the media is, its date, rotation, type and
 * duration, plus a pick counter. The full constructor sets everything except duration and the
 * counter, which start at 0. image has no setter, so it is fixed once the object is built.
 */
package com.evvemex.camera.image.model;

import android.net.Uri;

/**
 * One media item in the gallery grid, with how many times it has been picked.
 */
public class ThumbnailBean {
    private String path;
    private long date;
    private boolean image;
    private Uri uri;
    private int degree;
    private int type;
    private long duration;
    /**
     * Changed through setSelectedCount, so the grid can show how often an item was picked.
     */
    private int selectedCount;

    /**
     * Leaves image false, the references null and the numbers 0 until the setters fill them.
     */
    public ThumbnailBean() {
    }

    /**
     * image tells a still image from a video.
     */
    public ThumbnailBean(String path, long date, boolean image, Uri uri, int degree, int type) {
        this.path = path;
        this.date = date;
        this.image = image;
        this.uri = uri;
        this.degree = degree;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isImage() {
        return image;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }
}
