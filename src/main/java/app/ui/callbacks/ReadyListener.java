/*
 * Callback contract whose onReady() HistoryFragmentBase calls on its component once on attach.
 */
package app.ui.callbacks;

public interface ReadyListener {
    void onReady();
}
