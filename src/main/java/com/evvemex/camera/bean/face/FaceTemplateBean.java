package com.evvemex.camera.bean.face;

/** A face template: its id, its name, the picture shown for it and where its image is. */
public class FaceTemplateBean {

    private String templateId;
    private String name;
    private String url;
    private int drawableId;
    private int listResId;

    public FaceTemplateBean() {
    }

    /** A template the app carries: its drawable is also its list icon. */
    public FaceTemplateBean(String templateId, String name, int drawableId) {
        this.templateId = templateId;
        this.name = name;
        this.drawableId = drawableId;
        this.listResId = drawableId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getListResId() {
        return listResId;
    }
}
