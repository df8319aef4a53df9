/*
 * Checks the lock state FaceScanManager derives from config 139's freemium list, which is fed
 * straight into ServiceLocator.onSuccess rather than fetched from a server.
 */
package defaultpackage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FaceScanLockTest {

    /** Config 139's freemium list locks its items until each is unlocked once; ad-free users see no locks. */
    @Test
    public void freemiumItemsStayLockedUntilUnlocked() throws Exception {
        ServiceLocator.getInstance().onSuccess(new JSONObject("{\"139\":{\"freemium\":\"Ageing,Youth\"}}"));
        FaceScanManager manager = FaceScanManager.getInstance();
        manager.loadLockedItems();
        assertTrue(manager.isLocked(8));
        assertTrue(manager.isLocked(18));
        assertFalse(manager.isLocked(2));

        manager.unlock(8);
        // Reloading after unlock(8) keeps 8 unlocked while 18 stays locked, so the unlock outlives
        // a reload.
        manager.loadLockedItems();
        assertFalse(manager.isLocked(8));
        assertTrue(manager.isLocked(18));

        AdController.set("ad_free", true);
        // Setting the ad-free flag unlocks 18 without another loadLockedItems call.
        assertFalse(manager.isLocked(18));
    }
}
