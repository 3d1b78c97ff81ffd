/*
 * Holds two style ids: one a fixed literal, the other read from R.style.
 */
package app.resid;

import app.R;

public final class StyleIds {

    public static final int message_dialog = 2131820553;

    public static final int date_picker_dialog = R.style.date_picker_dialog;
}
