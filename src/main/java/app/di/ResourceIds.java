/*
 * Groups fixed int constants into four public static arrays by name; the class has no methods.
 */
package app.di;

public final class ResourceIds {
    public static final int[] attrsThemeIds={2130968709, 2130968965, 2130969341};
    public static final int[] attrsLayoutIds={2130969007, 2130969008, 2130969012, 2130969015};
    public static final int[] attrsStyleIds={2130968708, 2130969487, 2130969641};
    public static final int[] attrsColorIds={2130969413};
}
