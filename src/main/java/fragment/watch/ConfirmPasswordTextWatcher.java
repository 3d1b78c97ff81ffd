package fragment.watch;

import android.text.Editable;

import ui.watch.base.BaseTextWatcher;
import ui.watch.base.TextWatcherHelper;

import vlive.itap.gui.FragmentForgotPassword;

/**
 * Watches the FragmentForgotPassword confirm password field; only onTextChanged has an effect, as the
 * TextWatcherHelper calls do nothing.
 */
public final class ConfirmPasswordTextWatcher implements BaseTextWatcher {
    public final FragmentForgotPassword fragment;

    public ConfirmPasswordTextWatcher(FragmentForgotPassword fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        TextWatcherHelper.notifyBeforeTextChanged(this, s, start, count, after);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The handler is static, so the fragment is passed in; arguments go through unchanged.
        FragmentForgotPassword.notifyNewPasswordTextChanged(fragment, s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextWatcherHelper.notifyAfterTextChanged(this, s);
    }
}
