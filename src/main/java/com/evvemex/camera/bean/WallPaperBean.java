/*
 * Describes one wallpaper item. It holds a preview that is either a URL or a resource id, a large
 * URL, and a srcType marking the source as an image or a video. It also keeps display state: a
 * locked flag, a like flag, like and download counts kept as strings, and the item's list
 * position. Every field is a plain mutable property with a getter and a setter.
 */
package com.evvemex.camera.bean;

import defaultpackage.BaseItemBean;

import java.io.Serializable;

public class WallPaperBean extends BaseItemBean implements Serializable {
    /**
     * The two values srcType is meant to hold. Fields start at SRC_TYPE_IMG unless the
     * four-argument constructor or setSrcType changes them.
     */
    public static final int SRC_TYPE_IMG = 0;
    public static final int SRC_TYPE_VIDEO = 1;

    private int type;
    private String previewUrl;
    private int preViewResId;
    private String largeUrl;
    private int srcType = SRC_TYPE_IMG;

    private boolean locked;

    /**
     * The counts are stored as text and passed on unchanged, so nothing here parses or sums them.
     */
    private String likeCount;
    private String downloadCount;

    private boolean like;

    /***
     * 当前项的位置
     */
    private int position;

    /**
     * Leaves every String null, every int 0 and srcType at SRC_TYPE_IMG, ready for the setters to
     * fill in.
     */
    public WallPaperBean() {
    }

    public WallPaperBean(int type, String previewUrl, int preViewResId, String largeUrl) {
        this.type = type;
        this.previewUrl = previewUrl;
        this.preViewResId = preViewResId;
        this.largeUrl = largeUrl;
    }

    /**
     * preViewResId stays 0 here, so only the URLs describe the preview.
     */
    public WallPaperBean(int type, String previewUrl, String largeUrl) {
        this.type = type;
        this.previewUrl = previewUrl;
        this.largeUrl = largeUrl;
    }

    /**
     * This is the only constructor that sets srcType. The value is not checked against the two
     * constants.
     */
    public WallPaperBean(int type, String previewUrl, String largeUrl, int srcType) {
        this.type = type;
        this.previewUrl = previewUrl;
        this.largeUrl = largeUrl;
        this.srcType = srcType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getPreViewResId() {
        return preViewResId;
    }

    public void setPreViewResId(int preViewResId) {
        this.preViewResId = preViewResId;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public int getSrcType() {
        return srcType;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
