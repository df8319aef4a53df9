/*
 * Checks the answers of PermissionHelper's String, Context and Activity forms, first with nothing
 * granted and then with camera and storage granted on the application.
 */
package defaultpackage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** hasPermission(String) answers "missing", as its callers read it; the Context/Activity forms answer "granted". */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh application, so AppContext is pointed at it before
        // every test.
        AppContext.init(app);
    }

    @Test
    public void missingPermissionAnswersTrueOnlyForTheStringForm() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // With nothing granted, the String form and needsPermission answer true, while the Context
        // and Activity forms answer false.
        assertTrue(PermissionHelper.hasPermission(Manifest.permission.CAMERA));
        assertTrue(PermissionHelper.needsPermission(Manifest.permission.CAMERA));
        assertFalse(PermissionHelper.hasPermission(Manifest.permission.CAMERA, app));
        assertFalse(PermissionHelper.hasPermission(activity));
    }

    @Test
    public void grantedPermissionFlipsEveryAnswer() {
        // The grants go to the application's shadow before the Activity is built. The Activity's
        // storage check then answers true, and the String form flips to false because it reports a
        // missing permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertFalse(PermissionHelper.hasPermission(Manifest.permission.CAMERA));
        assertTrue(PermissionHelper.hasPermission(Manifest.permission.CAMERA, app));
        assertTrue(PermissionHelper.hasStoragePermission(activity));
    }
}
