package com.telderix.show.bean;

/**
 * One guide entry of the wallpaper data; the selected one is highlighted.
 */
public class GuideBean {

    private int type;
    private String title;
    private boolean select;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
