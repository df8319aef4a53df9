/*
 * Describes one entry of a multi-type list. An entry is either a content item with int title,
 * description, icon and layout values, a "show more" entry, or a wrapper around an IBasicCPUData
 * or KsEntryElement ad object. The constructor used decides itemType, which getItemType reports to
 * the list. Identity rests on itemId alone: equals and hashCode ignore every other field, so
 * position, fromRecommend and the ad objects can change without moving the bean in a hash set or
 * map.
 */
package com.evvemex.camera.bean;

import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.evvemex.base.framework.BaseEntity;
import com.kwad.sdk.api.KsEntryElement;

import defaultpackage.MultiTypeEntity;

public class FaceScanBean extends BaseEntity implements MultiTypeEntity {
    /***
     * 当前项的位置
     */
    private int position;
    /***
     * 是否来自Recommend页面
     */
    private boolean fromRecommend;
    /**
     * 标题
     */
    private int title;
    /**
     * 描述
     */
    private int description;
    /**
     * 条目ID
     */
    private int itemId;
    /**
     * 样式
     */
    private int itemType = 1;
    /**
     * 图标
     */
    private int iconResId;
    /***
     * 布局类型
     */
    private int layoutType;
    /***
     * 是否显示点击获取更多
     */
    private boolean showMore;
    /***
     * 原图
     */
    private int iconOriginal;
    /***
     * 特效图
     */
    private int iconEffect;

    /***
     * 背景图
     */
    private int iconBackground;

    /***
     * 以下为广告实体类
     */
    private IBasicCPUData basicCPUData;
    /**
     * Set only by the KsEntryElement constructor or its setter, so it stays null for every other
     * kind of bean.
     */
    private KsEntryElement entryElement;

    public KsEntryElement getEntryElement() {
        return entryElement;
    }

    public void setEntryElement(KsEntryElement entryElement) {
        this.entryElement = entryElement;
    }

    /**
     * Leaves itemType at its default of 1 and every other int at 0, which is enough when the bean
     * only needs to take part in equals lookups.
     */
    public FaceScanBean(int itemId) {
        this.itemId = itemId;
    }

    public IBasicCPUData getBasicCPUData() {
        return basicCPUData;
    }

    public void setBasicCPUData(IBasicCPUData basicCPUData) {
        this.basicCPUData = basicCPUData;
    }

    /**
     * itemId stays 0 here, so under equals this bean matches any other bean whose itemId is 0.
     */
    public FaceScanBean(int title, int itemType) {
        this.title = title;
        this.itemType = itemType;
    }

    public FaceScanBean(int title, int description, int itemId, int iconResId) {
        this.title = title;
        this.description = description;
        this.itemId = itemId;
        this.iconResId = iconResId;
    }

    public FaceScanBean(int title, int description, int itemId, int iconResId, int layoutType) {
        this.title = title;
        this.description = description;
        this.itemId = itemId;
        this.iconResId = iconResId;
        this.layoutType = layoutType;
    }

    /**
     * The three icon arguments come before layoutType in the parameter list, unlike the field
     * order, so callers must pass layoutType last.
     */
    public FaceScanBean(int title, int description, int itemId, int iconResId, int iconOriginal, int iconEffect, int iconBackground, int layoutType) {
        this.title = title;
        this.description = description;
        this.itemId = itemId;
        this.iconResId = iconResId;
        this.layoutType = layoutType;
        this.iconOriginal = iconOriginal;
        this.iconEffect = iconEffect;
        this.iconBackground = iconBackground;
    }

    /**
     * Always forces itemType to 2 whatever the caller intends, which sets this entry apart from
     * the default type 1 of the content constructors.
     */
    public FaceScanBean(int title, int itemId, boolean showMore) {
        this.title = title;
        this.itemId = itemId;
        this.showMore = showMore;
        this.itemType = 2;
    }

    /**
     * The caller picks the item type. itemId stays 0, so two ad beans compare equal even when they
     * wrap different ad data.
     */
    public FaceScanBean(int type, IBasicCPUData basicCPUData) {
        this.itemType = type;
        this.basicCPUData = basicCPUData;
    }

    /**
     * Same as the IBasicCPUData constructor but holding a KsEntryElement; basicCPUData is left
     * null.
     */
    public FaceScanBean(int type, KsEntryElement entryElement) {
        this.itemType = type;
        this.entryElement = entryElement;
    }

    public int getTitle() {
        return title;
    }

    public int getItemId() {
        return itemId;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getDescription() {
        return description;
    }

    public void setDescription(int description) {
        this.description = description;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public int getIconOriginal() {
        return iconOriginal;
    }

    public void setIconOriginal(int iconOriginal) {
        this.iconOriginal = iconOriginal;
    }

    public int getIconEffect() {
        return iconEffect;
    }

    public void setIconEffect(int iconEffect) {
        this.iconEffect = iconEffect;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Gives 1 by default, 2 from the showMore constructor, or whatever type an ad or (title,
     * itemType) constructor received.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isFromRecommend() {
        return fromRecommend;
    }

    public void setFromRecommend(boolean fromRecommend) {
        this.fromRecommend = fromRecommend;
    }

    /**
     * Example: beans built with itemId 5 but different titles or icons are equal. A subclass
     * instance also passes the instanceof check.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FaceScanBean)) {
            return false;
        }
        if (((FaceScanBean) obj).itemId == this.itemId) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stays consistent with equals because equal beans always share an itemId, so they also share
     * this hash.
     */
    @Override
    public int hashCode() {
        return itemId;
    }

    public int getIconBackground() {
        return iconBackground;
    }

    public void setIconBackground(int iconBackground) {
        this.iconBackground = iconBackground;
    }
}
