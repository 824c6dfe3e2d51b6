/*
 * Single-method callback that receives a FragmentArgHolder through bind.
 */
package app.ui.callbacks;

public interface FragmentArgBinder {
    void bind(FragmentArgHolder holder);
}
