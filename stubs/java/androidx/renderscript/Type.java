/*
 * Stand-in for androidx.renderscript.Type: the size and element of an allocation.
 */
package androidx.renderscript;

public class Type {
    private final Element element;
    private final int x;
    private final int y;

    Type(Element element, int x, int y) {
        this.element = element;
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
