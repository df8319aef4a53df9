/*
 * Builds the store's list pages over the store data the replacement server serves and checks which
 * headers and template rows they hold. setUp starts the server, starts StoreManager's load and
 * pumps the main looper until module "401" can be found. Only after that does it create a plain
 * activity to host the pages, so each test reads data that is already loaded.
 */
package com.evvemex.camera.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evvemex.camera.template.widget.StoreContentView;
import com.evvemex.camera.template.widget.StoreMorePage;
import com.evvemex.camera.template.widget.StorePage;

import backend.BackendServer;
import defaultpackage.ListItem;
import defaultpackage.StoreBeanItem;
import defaultpackage.StoreManager;
import defaultpackage.StoreModuleItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The store pages list the modules of the store served by the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePageTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        StoreManager.getInstance().startLoad();
        // Module "401" is the one both tests open, so waiting for it means its data is in place
        // before any page asks.
        waitFor(() -> StoreManager.getInstance().findModuleById("401") != null);
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of running due main looper work and sleeping 10 ms, then the condition
        // is asserted.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    @Test
    public void storePageListsEachCategoryWithItsTemplates() {
        StoreContentView content = new StoreContentView(activity);
        StorePage page = new StorePage(activity, null, null, 6);
        // The page is registered under key 6, and updatePage reaches it through that same key.
        content.addPage(6, page);
        content.updatePage(6, "401", 1, true);
        List<ListItem> items = page.getDatas();
        // The four items alternate between headers and rows: "Classic", a row with its two
        // templates, "Holiday", and the item after it.
        assertEquals(4, items.size());
        assertEquals("Classic", ((StoreBeanItem) items.get(0)).getBean().getName());
        assertEquals(2, ((StoreModuleItem) items.get(1)).getBean().getChildModules().size());
        assertEquals("Holiday", ((StoreBeanItem) items.get(2)).getBean().getName());
    }

    @Test
    public void morePageListsOneGroupOrTheTemplatesForAPhotoCount() {
        // Given the group id "4011", the page lists that one group, whose row holds two templates.
        StorePage group = new StoreMorePage(activity, null, null, "4011", 10);
        group.openPage("401", 1, true);
        assertEquals(2, ((StoreModuleItem) group.getDatas().get(0)).getBean().getChildModules().size());
        // Given the count 3 instead of a group id, the first row's first template is "Three
        // Frames".
        StorePage threePhotos = new StoreMorePage(activity, null, null, 3, 10);
        threePhotos.openPage("401", 1, true);
        assertEquals("Three Frames", ((StoreModuleItem) threePhotos.getDatas().get(0)).getBean().getChildModules().get(0).getName());
    }
}
