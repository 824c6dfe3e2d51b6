/*
 * Single-method contract whose release takes no arguments and returns nothing.
 */
package app.ui.callbacks;

public interface PlaylistAddFragmentInjector {
    void release();
}
