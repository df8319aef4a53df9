package com.evvemex.camera.template.bean;

import android.text.TextUtils;

import defaultpackage.BackendHost;
import defaultpackage.FlowAdItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One module of the store tree: a category, a group or a single template with its package. Ad
 * entries of a flow list are beans with isAd() set.
 */
public class StoreOnlineBean implements Serializable, FlowAdItem {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String pkgName;
    private String banner;
    private String preview;
    private int type;
    private String author;
    private String authorUrl;
    private String story;
    private String param;
    private String downUrl;
    private boolean downloadOnGP;
    private ArrayList<StoreOnlineBean> childModules = new ArrayList<>();

    private boolean ad;
    private int adUnitPosition;
    private String adCacheKey;

    /**
     * Reads one module and, recursively, its "childModules". Missing fields stay empty; image and
     * package addresses are put on the backend host.
     */
    public static StoreOnlineBean parse(JSONObject object, StoreOnlineBean parent) {
        StoreOnlineBean bean = new StoreOnlineBean();
        bean.id = object.optString("id");
        bean.name = object.optString("name");
        bean.pkgName = object.optString("pkgName");
        bean.banner = onHost(object.optString("banner"));
        bean.preview = onHost(object.optString("preview"));
        bean.type = object.optInt("type");
        bean.author = object.optString("author");
        bean.authorUrl = object.optString("authorUrl");
        bean.story = object.optString("story");
        bean.param = object.optString("param", "0");
        bean.downUrl = onHost(object.optString("downUrl"));
        bean.downloadOnGP = object.optBoolean("downloadOnGP");
        JSONArray children = object.optJSONArray("childModules");
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.optJSONObject(i);
                if (child != null) {
                    bean.childModules.add(parse(child, bean));
                }
            }
        }
        return bean;
    }

    private static String onHost(String url) {
        return TextUtils.isEmpty(url) ? url : BackendHost.resolve(url);
    }

    /**
     * "a.gif?w=1" gives "a.gif"; null stays null.
     */
    public static String removeQueryString(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getBanner() {
        return banner;
    }

    public String getPreview() {
        return preview;
    }

    public int getType() {
        return type;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public String getStory() {
        return story;
    }

    /**
     * The number of photos a template takes, as text.
     */
    public String getParam() {
        return param;
    }

    /**
     * Where the template package is fetched from: a path on the backend host or a full URL.
     */
    public String getDownUrl() {
        return downUrl;
    }

    public boolean isDownloadOnGP() {
        return downloadOnGP;
    }

    public ArrayList<StoreOnlineBean> getChildModules() {
        return childModules;
    }

    @Override
    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    @Override
    public int getAdUnitPosition() {
        return adUnitPosition;
    }

    public void setAdUnitPosition(int adUnitPosition) {
        this.adUnitPosition = adUnitPosition;
    }

    @Override
    public String getAdCacheKey() {
        return adCacheKey;
    }

    public void setAdCacheKey(String adCacheKey) {
        this.adCacheKey = adCacheKey;
    }
}
