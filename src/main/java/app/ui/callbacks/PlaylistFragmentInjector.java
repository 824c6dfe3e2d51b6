/*
 * Single-method contract exposing a run method with no arguments or result.
 */
package app.ui.callbacks;

public interface PlaylistFragmentInjector {
    void run();
}
