package app.ui.callbacks;

/**
 * Single no-argument callback; callers get no result or status back.
 */
public interface MusicHistoryFragmentInjector {
    void reset();
}
