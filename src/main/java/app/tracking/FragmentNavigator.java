/*
 * Drives a FragmentActivity's support FragmentManager to add a fragment onto the back stack, pop
 * one entry, or pop all entries and finish the activity. Each public method returns early when the
 * activity is null.
 */
package app.tracking;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class FragmentNavigator {

    public FragmentNavigator(FragmentActivity activity) {
        setActivity(activity);
    }

    /**
     * Field initializers run before the constructor body, so tag is already set when setActivity
     * logs.
     */
    public final String tag = this.getClass().getSimpleName();
    FragmentActivity activity;

    private void setActivity(FragmentActivity activity) {
        this.activity = activity;
        if (this.activity == null) {
            Logger.log(tag, "HostActivity can't null value!");
        }
    }

    public void addFragment(@IdRes int containerViewId, Fragment fragment, String tag, String name) {

        if (activity == null) return;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.isDestroyed()) return;

        // commitAllowingStateLoss does not throw when called after the activity has saved its
        // state. The name argument labels the back stack entry, and tag labels the fragment.
        fragmentManager.beginTransaction()
                .add(containerViewId, fragment, tag)
                .setReorderingAllowed(true)
                .addToBackStack(name).commitAllowingStateLoss();
    }

    public void finishAll() {
        if (activity == null) return;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // popBackStack only queues the pop, so the count stays fixed during the loop and one pop
        // is queued per entry.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
        activity.finish();
    }

    public void popFragment() {
        if (activity == null) return;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) return;
        if (fragmentManager.isDestroyed()) return;
        // The count is read before the asynchronous pop. When exactly one entry remains, popping
        // it empties the stack and the activity finishes; with zero entries the activity stays.
        int size = fragmentManager.getBackStackEntryCount();
        fragmentManager.popBackStack();
        if (size == 1) {
            activity.finish();
        }
    }

}
