/*
 * Base for activities. attachBaseContext wraps the context through LocaleContextWrapper, and
 * onCreate creates a FragmentNavigator and sets the subclass's layout. While the activity is
 * resumed, a connectivity receiver calls onNetworkUnavailable whenever AppHelper reports no
 * connection. Dialog helpers show FragmentMessage or FragmentMessageWith2Action on the support
 * fragment manager under one shared tag.
 */
package vlive.itap.gui.core;

import app.resid.StyleIds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.tracking.AppHelper;
import app.tracking.FragmentNavigator;
import app.tracking.LocaleContextWrapper;
import app.tracking.Logger;

import vlive.itap.gui.FragmentMessage;
import vlive.itap.gui.FragmentMessageWith2Action;

public abstract class BaseActivity extends FragmentActivity {

    protected FragmentNavigator router;
    /**
     * Reused by every registration in onResume.
     */
    private IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast only signals a change, so the current state is queried here. Reconnect
            // events are ignored and only disconnects reach onNetworkUnavailable.
            if (!AppHelper.isNetworkConnected(BaseActivity.this)) {
                onNetworkUnavailable();
            }
        }
    };

    /**
     * Subclasses return the layout resource that onCreate sets as the content view.
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping happens before any resource is read, so every later lookup in the activity goes
        // through the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrapContext(base));
    }

    protected Fragment getCurrentFragment() {
        Fragment currentFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With more than one back stack entry, the top entry's name is used as a fragment tag.
        // Fragments must therefore be added with the same tag and back stack name for this lookup
        // to find them.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            String fragmentTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
            currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
        } else {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            // Otherwise the first fragment held by the manager is returned, or null when it holds
            // none.
            currentFragment = fragmentList == null || fragmentList.size() <= 0 ? null : fragmentList.get(0);
        }
        return currentFragment;
    }

    public void showTwoActionDialog(String title,
                                    String message,
                                    View.OnClickListener ok,
                                    View.OnClickListener cancel) {
        FragmentMessageWith2Action f = FragmentMessageWith2Action.newInstance(title, message);
        f.setOkListener(ok);
        f.setCancelListener(cancel);
        f.setStyle(DialogFragment.STYLE_NORMAL, StyleIds.message_dialog);
        // Shown on the activity's fragment manager, with the same tag that every dialog helper in
        // this class uses.
        f.show(getSupportFragmentManager(), "FRAGMENT_TAG_ALERT");
    }

    public void showTwoActionDialogWithTitle(String title,
                                             String message,
                                             String btnTitle,
                                             View.OnClickListener ok,
                                             View.OnClickListener cancel) {
        // Works like showTwoActionDialog, but the factory also takes the label for the OK button.
        FragmentMessageWith2Action f = FragmentMessageWith2Action.newInstanceWithOkButton(title, message, btnTitle);
        f.setOkListener(ok);
        f.setCancelListener(cancel);
        f.setStyle(DialogFragment.STYLE_NORMAL, StyleIds.message_dialog);
        f.show(getSupportFragmentManager(), "FRAGMENT_TAG_ALERT");
    }

    protected void onNetworkUnavailable() {
        // The default only logs; subclasses override it to react to a lost connection.
        Logger.log("TAG", "showDialogNetworkError");
    }

    public void showMessageDialog(String title, String message, View.OnClickListener okClick) {
        FragmentMessage f = FragmentMessage.newInstance(title, message);
        f.setClickListener(okClick);
        f.setStyle(DialogFragment.STYLE_NORMAL, StyleIds.message_dialog);
        f.show(getSupportFragmentManager(), "FRAGMENT_TAG_ALERT");
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The router exists before setContentView and before any subclass code that runs after
        // super.onCreate.
        router = new FragmentNavigator(this);

        setContentView(getLayoutResId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (connectivityReceiver != null) {
            try {
                // Unregistering a receiver that was never registered, for example after
                // registration failed in onResume, throws; that exception is caught here.
                unregisterReceiver(connectivityReceiver);
            } catch (Exception e) {
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            // Registration is redone on every resume and undone on every pause, so disconnects are
            // reported only while the activity is in the foreground.
            registerReceiver(connectivityReceiver, connectivityFilter);
        } catch (Exception e) {
        }
        super.onResume();
    }

    // current activity will be visible
    @Override
    protected void onStart() {
        super.onStart();
    }

    // current activity will be stopped
    @Override
    protected void onStop() {
        super.onStop();
    }
}
