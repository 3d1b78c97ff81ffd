/*
 * Key listener for a chain of single-entry fields that walks focus backwards when backspace is
 * pressed on an empty field.
 */
package ui.input;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class EmptyFieldKeyListener implements View.OnKeyListener {
    private final EditText targetField;
    private final EditText sourceField;
    private final EditText nextField;

    public EmptyFieldKeyListener(EditText targetField, EditText sourceField, EditText nextField) {
        this.targetField = targetField;
        this.sourceField = sourceField;
        this.nextField = nextField;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled, so one press acts once and not again on key-up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DEL:
                    // Backspace on an empty field clears the previous field and moves focus back to it
                    if (targetField != null && sourceField.getText().length() <= 0) {
                        targetField.setText("");
                        targetField.requestFocus();
                    }
                    break;
            }
        }
        // Returning false leaves the key unconsumed, so the delete also reaches the field's normal
        // handling.
        return false;
    }
}
