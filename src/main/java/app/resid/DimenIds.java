/*
 * Holds two dimension resource ids as fixed literals, not R references.
 */
package app.resid;

public final class DimenIds {

    public static final int horizontalMargin = 2131099823;

    public static final int verticalMargin = 2131099824;
}
