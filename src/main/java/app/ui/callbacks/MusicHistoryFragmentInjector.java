package app.ui.callbacks;

/**
 * Component contract HiltFragmentSeven uses to inject one MusicHistoryFragment.
 */
public interface MusicHistoryFragmentInjector {
    void reset();
}
