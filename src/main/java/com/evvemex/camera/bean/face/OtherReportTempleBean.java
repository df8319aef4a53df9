package com.evvemex.camera.bean.face;

/** One template of OtherReportActivity's template row: its picture (a drawable) and its title. */
public class OtherReportTempleBean {

    private final int drawable;
    private final String title;

    public OtherReportTempleBean(int drawable, String title) {
        this.drawable = drawable;
        this.title = title;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getTitle() {
        return title;
    }
}
