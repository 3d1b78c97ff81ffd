package app.resid;

/**
 * Javac inlines this constant into callers, so callers must be recompiled after a change.
 */
public final class StyleIds {

    public static final int styleId = 2131820553;
}
