package app.ui.callbacks;

/**
 * Single no-argument callback with no result or declared checked exception.
 */
public interface PlayPagerFragmentInjector {
    void start();
}
