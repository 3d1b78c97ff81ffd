/*
 * Both static methods have empty bodies, so watchers that delegate beforeTextChanged or
 * afterTextChanged here react only in onTextChanged.
 */
package ui.watch.base;

import android.text.Editable;

// Default no-op callbacks for BaseTextWatcher implementations
public final class TextWatcherHelper {

    public static void notifyBeforeTextChanged(BaseTextWatcher toBeNotified, CharSequence s,
                                               int start, int count, int after) {
    }

    public static void notifyAfterTextChanged(BaseTextWatcher toBeNotified, Editable s) {
    }
}
