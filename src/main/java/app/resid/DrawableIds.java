/*
 * Maps screen-facing names to R.drawable IDs. Several names resolve to one drawable, so their int
 * values are equal and comparing IDs cannot tell which name set a view.
 */
package app.resid;

import app.R;

/**
 * Drawable resources, by the names the screens use; names for the same picture share one drawable.
 */
public final class DrawableIds {

    /**
     * bg_edit_text, bg_input_normal, bgInputNormal and inputBackground all hold bg_input_normal;
     * bg_input_error, bgInputError and fieldError all hold bg_input_error.
     */
    public static final int bg_edit_text = R.drawable.bg_input_normal;

    public static final int bg_input_error = R.drawable.bg_input_error;

    public static final int bg_input_normal = R.drawable.bg_input_normal;

    public static final int bgInputError = R.drawable.bg_input_error;

    public static final int bgInputNormal = R.drawable.bg_input_normal;

    /**
     * btn_bg3, buttonBackground and buttonEnabled share bg_button, while buttonDisabled alone uses
     * bg_button_off.
     */
    public static final int btn_bg3 = R.drawable.bg_button;

    public static final int buttonBackground = R.drawable.bg_button;

    public static final int buttonDisabled = R.drawable.bg_button_off;

    public static final int buttonEnabled = R.drawable.bg_button;

    public static final int fieldError = R.drawable.bg_input_error;

    public static final int ic_birthday = R.drawable.ic_birthday;

    public static final int ic_checkbox_off = R.drawable.ic_checkbox_off;

    public static final int ic_checkbox_on = R.drawable.ic_checkbox_on;

    public static final int ic_email = R.drawable.ic_email;

    public static final int ic_passport = R.drawable.ic_passport;

    public static final int ic_toggle_off = R.drawable.ic_toggle_off;

    public static final int ic_toggle_on = R.drawable.ic_toggle_on;

    /**
     * The hidden and visible password icons are separate drawables, so a visibility toggle swaps
     * between these two IDs.
     */
    public static final int icPasswordHidden = R.drawable.ic_password_hidden;

    public static final int icPasswordVisible = R.drawable.ic_password_visible;

    public static final int inputBackground = R.drawable.bg_input_normal;

    public static final int notificationIcon = R.drawable.ic_notification;
}
