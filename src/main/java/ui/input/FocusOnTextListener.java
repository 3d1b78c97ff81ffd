/*
 * TextWatcher that moves focus to focusField on any change to the watched text.
 */
package ui.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class FocusOnTextListener implements TextWatcher {
    private final EditText firstField;
    private final EditText secondField;
    private final EditText focusField;

    public FocusOnTextListener(EditText firstField, EditText secondField, EditText focus) {
        this.firstField = firstField;
        this.secondField = secondField;
        this.focusField = focus;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Fires for deletions as well as typing. When focusField is null, nothing happens.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //to focus on the next input field
        if(focusField != null)
            focusField.requestFocus();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
