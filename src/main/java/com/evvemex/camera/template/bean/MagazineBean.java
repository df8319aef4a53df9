/*
 * Plain data holder for one template row: nine fields with getters and setters. MagazineBeanDao
 * writes these fields to the table and fills them when reading rows back. The DAO builds each bean
 * with the no-argument constructor and then sets every field. The full constructor takes the
 * fields in column order.
 */
package com.evvemex.camera.template.bean;

/**
 * One collage template as stored in the MagazineBean table: its package, the number of source
 * images it takes and where its resources are.
 */
public class MagazineBean {
    /**
     * Boxed so it can be null before the first insert; the DAO then sets it to the new row id.
     */
    private Long id;
    private String packageName;
    private String name;
    private String icon;
    private String apkUrl;
    /**
     * Stored in a NOT NULL column; a new bean holds 0 until it is set.
     */
    private int srcImageNum;
    /**
     * Stored in the table as 1 or 0.
     */
    private boolean supportVideo;
    private int localIndex;
    private int type;

    public MagazineBean() {
    }

    public MagazineBean(Long id, String packageName, String name, String icon, String apkUrl,
            int srcImageNum, boolean supportVideo, int localIndex, int type) {
        this.id = id;
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
        this.apkUrl = apkUrl;
        this.srcImageNum = srcImageNum;
        this.supportVideo = supportVideo;
        this.localIndex = localIndex;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * The template package file on disk; empty for a template built into the app.
     */
    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public int getSrcImageNum() {
        return srcImageNum;
    }

    public void setSrcImageNum(int srcImageNum) {
        this.srcImageNum = srcImageNum;
    }

    /**
     * Named get rather than is; the DAO calls this exact name.
     */
    public boolean getSupportVideo() {
        return supportVideo;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
