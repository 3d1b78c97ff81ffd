/*
 * Forwards each onTextChanged call to FragmentInfoUser.onIdNumberFieldTextChanged, with the held
 * fragment first. beforeTextChanged and afterTextChanged go to TextWatcherHelper, whose methods
 * have empty bodies.
 */
package fragment.watch;

import android.text.Editable;

import ui.watch.base.BaseTextWatcher;
import ui.watch.base.TextWatcherHelper;

import vlive.itap.gui.FragmentInfoUser;

public final class InfoUserIdNumberTextWatcher implements BaseTextWatcher {
    /**
     * Set once by the constructor and passed on to the static handler without a null check.
     */
    public final FragmentInfoUser fragment;

    public InfoUserIdNumberTextWatcher(FragmentInfoUser fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        TextWatcherHelper.notifyBeforeTextChanged(this, s, start, count, after);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        FragmentInfoUser.onIdNumberFieldTextChanged(fragment, s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextWatcherHelper.notifyAfterTextChanged(this, s);
    }
}
