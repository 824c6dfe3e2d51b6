/*
 * Contract with one close method that takes no arguments and returns nothing.
 */
package app.ui.callbacks;

public interface Closeable2 {
    void close();
}
