package app.ui.callbacks;

/**
 * Component contract HiltFragmentG uses to inject one PlaylistHistoryTabFragment.
 */
public interface PlaylistHistoryTabFragmentInjector {
    void injectPlaylistHistoryTabFragment();
}
