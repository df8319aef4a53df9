/*
 * Wraps one FragmentTransaction, begun when the builder is made. hide, add and addToBackStack each
 * queue a step and return the builder so calls chain, and commit hands the queued steps to the
 * manager, so one builder serves a single commit.
 */
package defaultpackage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/** Chains the steps of one fragment transaction. */
public class FragmentSwitchBuilder {

    private final FragmentTransaction transaction;

    public FragmentSwitchBuilder(FragmentManager manager) {
        transaction = manager.beginTransaction();
    }

    public FragmentSwitchBuilder hide(Fragment fragment) {
        // A null fragment is skipped, so callers can hide whatever is shown without checking it
        // first.
        if (fragment != null) {
            transaction.hide(fragment);
        }
        return this;
    }

    public FragmentSwitchBuilder add(int containerId, Fragment fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    public FragmentSwitchBuilder addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
