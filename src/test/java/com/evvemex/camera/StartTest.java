/*
 * Runs the launcher activity and follows up to four screens in a row, each built from the intent
 * the one before started, until none comes. follow drives one screen: it idles the looper, taps
 * agree in the agreement dialog, grants each new permission request and cancels intents that leave
 * the app, returning the first intent for one of this app's screens. dialogs and findInDialogs see
 * only dialogs held by DialogFragments, and print writes the visible texts and resource images of
 * a view tree, indented by depth. The test then asserts that the walk ends on MainActivity, that
 * the activation log ends in success and that the collector got a daily-active report.
 */
package com.evvemex.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import backend.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the manifest's launcher activity under Robolectric, follows
 * the screens it opens (agreeing to the agreement, granting the permissions it asks for, leaving
 * the wallpaper picker) and prints what each one shows, up to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** How often {@link #follow} has agreed to the agreement. */
    public static int agreements;

    @Test
    public void startsTheLauncher() throws Exception {
        // The home screen's animations repeat forever: frames come only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        // What every device has: an Android id, and a framework clock at the real time.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4a60");
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = null;
        // At most four screens; the loop ends early when follow returns null, and type keeps the
        // last screen built, which must be MainActivity.
        for (int screen = 0; screen < 4 && intent != null; screen++) {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("== " + type.getName());
            intent = follow(activity, 12000);
            // Printed after follow, so it shows the screen after up to 12 seconds of running.
            print(activity.getWindow().getDecorView(), "");
            printDialogs(activity);
        }
        org.junit.Assert.assertEquals(com.components.MainActivity.class, type);
        String activation = "";
        // Only the last oaid message that contains "end active user" is kept; earlier ones are
        // overwritten.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("oaid")) {
            activation = item.msg.contains("end active user") ? item.msg : activation;
        }
        System.out.println("== activation: " + activation);
        System.out.println("== daily-active reports at the collector: " + AdServer.received("/collector/collector/dayAlive/v2"));
        org.junit.Assert.assertTrue(activation.endsWith("success ======="));
        org.junit.Assert.assertFalse(AdServer.received("/collector/collector/dayAlive/v2").isEmpty());
    }

    /**
     * Runs the screen until it starts another app screen (returned) or the time is up, answering
     * what it asks on the way: "agree" in the agreement dialog, the permission requests, and the
     * system wallpaper picker (left without choosing).
     */
    public static Intent follow(Activity activity, long millis) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest answered = null;
        // Real-time deadline; each turn sleeps 50 ms for other threads, then runs one second of
        // looper time.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            View agree = findInDialogs(activity, R.id.dialog_privacy_agreement_btagree);
            if (agree != null) {
                printDialogs(activity);
                System.out.println("-- agree");
                // agree is clicked on each turn that the button still shows, and every click is
                // counted.
                agree.performClick();
                agreements++;
            }
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // answered holds the last request handled, so a request is granted once; it is
            // compared by identity, so a new request with the same permissions is still answered.
            if (request != null && request != answered) {
                answered = request;
                System.out.println("-- grant " + java.util.Arrays.toString(request.requestedPermissions));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // A new int array holds zeros, and 0 is PERMISSION_GRANTED, so every permission is
                // reported granted.
                int[] grants = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
            }
            Intent next = shadow.getNextStartedActivity();
            if (next == null) {
                continue;
            }
            // Only an explicit intent to this package counts as the next screen; any other, such
            // as the wallpaper picker, gets RESULT_CANCELED and the loop goes on.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                // Lets pending main-looper work finish before the intent is returned.
                ShadowLooper.idleMainLooper();
                return next;
            }
            System.out.println("-- leave " + next.getAction());
            shadow.receiveResult(next, Activity.RESULT_CANCELED, null);
        }
        // null means the time ran out without a screen of this app.
        return null;
    }

    public static View findInDialogs(Activity activity, int id) {
        for (Dialog dialog : dialogs(activity)) {
            View view = dialog.findViewById(id);
            // A dialog that holds the id but is not showing is skipped, and the next dialog is
            // tried.
            if (view != null && dialog.isShowing()) {
                return view;
            }
        }
        return null;
    }

    /**
     * Gives an empty list for an activity that is no FragmentActivity; dialogs shown without a
     * fragment are never in it.
     */
    public static java.util.List<Dialog> dialogs(Activity activity) {
        java.util.List<Dialog> list = new java.util.ArrayList<>();
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // getDialog is null for a DialogFragment not shown as a dialog or whose dialog is
                // not yet made, so those are left out.
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    list.add(((DialogFragment) fragment).getDialog());
                }
            }
        }
        return list;
    }

    static void printDialogs(Activity activity) {
        // Prints each showing dialog's tree under a [dialog] header, starting two spaces in.
        for (Dialog dialog : dialogs(activity)) {
            if (dialog.isShowing()) {
                System.out.println("[dialog]");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
    }

    static void print(View view, String indent) {
        // An invisible view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // Image tiles (the home cards) show their picture's name.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() > 0) {
            // The drawable's resource id, recorded by its shadow, is turned back into its entry
            // name.
            System.out.println(indent + "ImageView: " + view.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces, so the output shows how deep each view lies.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
