/*
 * Builds a row of six numeric EditText boxes, wires each box to its neighbours through listeners,
 * and reads or resets them as one code. The constructor makes two passes: it creates and adds
 * every box first, then attaches the listeners, because each listener takes its previous and next
 * box and those must already exist. getOtp joins the box texts in order, and clearOtp empties
 * every box and then returns focus to the first.
 */
package vlive.itap.gui.custom;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import ui.input.EmptyFieldKeyListener;
import ui.input.FocusOnTextListener;
import ui.input.SoftKeyboardTouchListener;

/**
 * Six one-digit boxes: typing moves to the next box, backspace on an empty box clears the one before.
 */
public class PinOtpView extends LinearLayout {
    private final EditText[] boxes = new EditText[6];

    public PinOtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < boxes.length; i++) {
            boxes[i] = new EditText(context);
            boxes[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            // Each box holds at most one character, so a full code is at most six characters long.
            boxes[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            boxes[i].setGravity(Gravity.CENTER);
            addView(boxes[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        for (int i = 0; i < boxes.length; i++) {
            // The first box has no previous box and the last has no next, so the listeners get
            // null at those two ends.
            EditText previous = i > 0 ? boxes[i - 1] : null;
            EditText next = i < boxes.length - 1 ? boxes[i + 1] : null;
            boxes[i].addTextChangedListener(new FocusOnTextListener(previous, boxes[i], next));
            boxes[i].setOnKeyListener(new EmptyFieldKeyListener(previous, boxes[i], next));
            boxes[i].setOnTouchListener(new SoftKeyboardTouchListener());
        }
    }

    public String getOtp() {
        StringBuilder otp = new StringBuilder();
        for (EditText box : boxes) {
            otp.append(box.getText());
        }
        return otp.toString();
    }

    public void clearOtp() {
        for (EditText box : boxes) {
            box.setText("");
        }
        boxes[0].requestFocus();
    }

    public void requestOtpFocus() {
        boxes[0].requestFocus();
    }
}
