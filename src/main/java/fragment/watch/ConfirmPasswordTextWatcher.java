package fragment.watch;

import vlive.itap.gui.FragmentForgotPassword;

/**
 * Watches the FragmentForgotPassword confirm password field. The fragment has one handler for both password
 * fields, so this is the new password field's watcher.
 */
public final class ConfirmPasswordTextWatcher extends NewPasswordTextWatcher {

    public ConfirmPasswordTextWatcher(FragmentForgotPassword fragment) {
        super(fragment);
    }
}
