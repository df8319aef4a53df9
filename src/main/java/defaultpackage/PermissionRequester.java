/*
 * Wraps runtime permission requests in an Observable of one boolean. request returns true at once
 * when every permission is already granted. Otherwise it reuses or adds a headless fragment under
 * a fixed tag and gives it a fresh PublishSubject. The fragment's onRequestPermissionsResult emits
 * the combined outcome and completes.
 */
package defaultpackage;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Runtime permissions as an Observable: a headless fragment asks the system and emits whether
 * every permission asked for was granted.
 */
public class PermissionRequester {

    private static final String TAG = "PermissionRequester";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        boolean all = true;
        for (String permission : permissions) {
            // The &= operator keeps all true only while each permission is granted. With no
            // permissions passed, the loop is skipped and the result is true.
            all &= isGranted(permission);
        }
        if (all) {
            return Observable.just(true);
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // The commitNowAllowingStateLoss call attaches the fragment synchronously, so it is in
            // place before requestPermissions is called below.
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        PublishSubject<Boolean> result = PublishSubject.create();
        // The fragment holds one subject at a time. A second request made before the first answer
        // replaces it, and the first subscriber then receives nothing.
        fragment.result = result;
        fragment.requestPermissions(permissions, REQUEST_CODE);
        // A PublishSubject only emits to subscribers present at the time it emits, so the caller
        // must subscribe before the system answers.
        return result;
    }

    /** Receives the system's answer. */
    public static class RequestFragment extends Fragment {
        PublishSubject<Boolean> result;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || result == null) {
                return;
            }
            // An empty result array, which the system sends when the request is interrupted,
            // counts as denied. For example, {GRANTED, DENIED} gives false.
            boolean granted = grantResults.length > 0;
            for (int grant : grantResults) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            result.onNext(granted);
            result.onComplete();
            // Clearing the subject makes any later callback return early at the null check.
            result = null;
        }
    }
}
