/*
 * Passes each onTextChanged call, with its fragment, to
 * FragmentForgotPassword.notifyNewPasswordTextChanged.
 */
package fragment.watch;

import android.text.Editable;

import ui.watch.base.BaseTextWatcher;
import ui.watch.base.TextWatcherHelper;

import vlive.itap.gui.FragmentForgotPassword;

/**
 * Watches the FragmentForgotPassword new password field; before and after callbacks are empty through
 * TextWatcherHelper.
 */
public class NewPasswordTextWatcher implements BaseTextWatcher {
    public final FragmentForgotPassword fragment;

    public NewPasswordTextWatcher(FragmentForgotPassword fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        TextWatcherHelper.notifyBeforeTextChanged(this, s, start, count, after);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        FragmentForgotPassword.notifyNewPasswordTextChanged(fragment, s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextWatcherHelper.notifyAfterTextChanged(this, s);
    }
}
