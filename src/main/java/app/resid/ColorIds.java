/*
 * Copies R.color IDs into static constants so screens can name colors through one class. Each
 * constant holds a resource ID, not an ARGB value, so it must go through Resources or
 * ContextCompat.getColor before being set on a view.
 */
package app.resid;

import app.R;

/**
 * Color resources, by the names the screens use.
 */
public final class ColorIds {

    public static final int buttonTextColor = R.color.buttonTextColor;

    public static final int c_01BE66 = R.color.c_01BE66;

    public static final int c_A0A0A0 = R.color.c_A0A0A0;

    public static final int countdownTextColor = R.color.countdownTextColor;

    public static final int hintTextColor = R.color.hintTextColor;

    public static final int messageColor = R.color.messageColor;

    public static final int money = R.color.money;

    public static final int orange = R.color.orange;

    public static final int red = R.color.red;

    public static final int tab_selected = R.color.tab_selected;

    public static final int tab_unselected = R.color.tab_unselected;

    public static final int text_dark = R.color.text_dark;

    /**
     * textDisabled and textEnabled point to separate resources, so switching a state means
     * switching constants.
     */
    public static final int textDisabled = R.color.textDisabled;

    public static final int textEnabled = R.color.textEnabled;

    public static final int warningColor = R.color.warningColor;

    public static final int white = R.color.white;
}
