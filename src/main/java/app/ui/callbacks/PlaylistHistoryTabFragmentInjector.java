package app.ui.callbacks;

/**
 * Single stop call with no arguments, result or declared checked exceptions.
 */
public interface PlaylistHistoryTabFragmentInjector {
    void stop();
}
