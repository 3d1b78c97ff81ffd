/*
 * Subtype of TextWatcher that adds no methods; TextWatcherHelper accepts only this type.
 */
package ui.watch.base;

import android.text.TextWatcher;

public interface BaseTextWatcher extends TextWatcher {
}
