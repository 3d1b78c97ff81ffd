/*
 * Holds one attribute resource id as a fixed literal constant.
 */
package app.resid;

public final class AttrIds {

    public static final int attrId = 2130772001;
}
