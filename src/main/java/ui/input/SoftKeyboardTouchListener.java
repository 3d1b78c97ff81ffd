package ui.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Every touch on the attached view focuses it and asks the input method to show the soft keyboard.
 */
public class SoftKeyboardTouchListener implements View.OnTouchListener {

    private void showSoftKeyboard(View view) {
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Guards against a missing input method service, so the touch never throws here.
        if(imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override public boolean onTouch(View view, MotionEvent event) {
        // The input method shows the keyboard only for the focused view.
        view.requestFocus();
        showSoftKeyboard(view);
        // Returning true consumes the touch, so the view's own touch handling does not run.
        return true;
    }
}
