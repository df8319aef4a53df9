/*
 * One row of an expandable ethnicity list. Type, name and id are fixed at construction.
 * Selectability, expansion and whether the row has children are flags that start false and that
 * the list code sets afterwards.
 */
package com.evvemex.camera.bean.face;

import defaultpackage.MultiTypeEntity;

/** A row of the ethnicity list: a group (type 1) or one ethnicity in it (type 2). */
public class EthnicityBean implements MultiTypeEntity {

    private final int itemType;
    private final String itemName;
    private final String id;
    private boolean selAble;
    private boolean expand;
    private boolean hasChild;

    public EthnicityBean(int itemType, String itemName, String id) {
        this.itemType = itemType;
        this.itemName = itemName;
        this.id = id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isSelAble() {
        return selAble;
    }

    public void setSelAble(boolean selAble) {
        this.selAble = selAble;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }
}
