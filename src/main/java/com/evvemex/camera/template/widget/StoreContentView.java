/*
 * Hosts store pages in a swipeable pager and lets callers address each page by an integer id
 * instead of its position. addPage appends a page to the list the adapter reads and records the
 * id-to-position mapping in both directions. The other methods look the position up from the id
 * and forward a lifecycle-style call to that page. Every id lookup unboxes the map result, so an
 * id that was never added throws NullPointerException.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evvemex.camera.template.view.gallery.GalleryViewPager;

import defaultpackage.PageAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreContentView extends GalleryViewPager {
    /**
     * idToIndex maps a page id to its position in pages, and indexToId maps the position back.
     * Only addPage writes them, always as a pair.
     */
    public HashMap<Integer, Integer> idToIndex;
    public HashMap<Integer, Integer> indexToId;
    public ArrayList<IStorePage> pages;
    private PageAdapter adapter;

    public StoreContentView(Context context) {
        this(context, null);
    }

    public StoreContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public void init() {
        this.pages = new ArrayList<>();
        this.idToIndex = new HashMap<>();
        this.indexToId = new HashMap<>();
        // The adapter wraps this same list object, so pages appended later appear once
        // notifyDataSetChanged runs.
        this.adapter = new PageAdapter(this.pages);
        setAdapter(this.adapter);
    }

    public void addPage(int pageId, IStorePage iStorePage) {
        this.pages.add(iStorePage);
        // After the add, size - 1 is the new page's position; the third page added gets index 2.
        // Adding the same id twice points idToIndex at the newer position, while indexToId keeps
        // an entry for both positions.
        this.idToIndex.put(pageId, Integer.valueOf(this.pages.size() - 1));
        this.indexToId.put(Integer.valueOf(this.pages.size() - 1), Integer.valueOf(pageId));
        this.adapter.notifyDataSetChanged();
    }

    public int getPageCount() {
        return this.pages.size();
    }

    public void selectPage(int pageId) {
        int size = this.pages.size();
        int index = this.idToIndex.get(pageId).intValue();
        // Exactly one page, the mapped one, is scrolled to with animation and told it is shown;
        // every other page is told it is hidden. Pages are not null-checked here.
        for (int i = 0; i < size; i++) {
            IStorePage iStorePage = this.pages.get(i);
            if (index == i) {
                setCurrentItem(i, true);
                iStorePage.onPageShow();
            } else {
                iStorePage.onPageHide();
            }
        }
    }

    public void showPage(int pageId) {
        int size = this.pages.size();
        int index = this.idToIndex.get(pageId).intValue();
        int i = 0;
        // Walks the positions until it reaches the mapped one, and calls onPageSelected only if
        // that page is non-null. An index past the end ends the loop with no call.
        while (true) {
            if (i >= size) {
                break;
            }
            IStorePage iStorePage = this.pages.get(i);
            if (index == i && iStorePage != null) {
                iStorePage.onPageSelected();
                break;
            }
            i++;
        }
    }

    /** Reloads the first non-null page. */
    public void refreshFirstPage() {
        int size = this.pages.size();
        for (int i = 0; i < size; i++) {
            IStorePage iStorePage = this.pages.get(i);
            if (iStorePage != null) {
                iStorePage.refresh();
                break;
            }
        }
    }

    public void clearPage(int pageId) {
        IStorePage iStorePage = this.pages.get(this.idToIndex.get(pageId).intValue());
        if (iStorePage != null) {
            iStorePage.onPageCreate();
        }
    }

    public void updatePage(int pageId, String moduleId, int bizCode, boolean isOnline) {
        IStorePage iStorePage = this.pages.get(this.idToIndex.get(pageId).intValue());
        if (iStorePage != null) {
            iStorePage.openPage(moduleId, bizCode, isOnline);
        }
    }

    public void pausePage(int pageId) {
        IStorePage iStorePage = this.pages.get(this.idToIndex.get(pageId).intValue());
        if (iStorePage != null) {
            iStorePage.onPageShow();
        }
    }

    public int getIdByIndex(int index) {
        // An index that has no id stored throws NullPointerException when unboxed.
        return this.indexToId.get(Integer.valueOf(index)).intValue();
    }

    public void recyclePages() {
        int size = this.pages.size();
        // Calls onPageDestroy on every page in order, with no null check.
        for (int i = 0; i < size; i++) {
            this.pages.get(i).onPageDestroy();
        }
    }
}
