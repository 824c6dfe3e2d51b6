/*
 * Stand-in for androidx.renderscript.Element: the pixel format of an allocation. Only U8_4
 * (four 8-bit channels, as in ARGB_8888) is used, and it is the only format the stand-in knows.
 */
package androidx.renderscript;

public class Element {
    private static final Element U8_4 = new Element();

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return U8_4;
    }
}
