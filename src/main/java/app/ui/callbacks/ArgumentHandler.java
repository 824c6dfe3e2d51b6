/*
 * Callback contract whose single method receives a ComponentHostNine to act on.
 */
package app.ui.callbacks;

public interface ArgumentHandler {
    void handle(ComponentHostNine other);
}
