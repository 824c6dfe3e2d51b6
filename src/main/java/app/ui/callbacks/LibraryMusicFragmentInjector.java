package app.ui.callbacks;

/**
 * Component contract HiltFragmentThree uses to inject one LibraryMusicFragment.
 */
public interface LibraryMusicFragmentInjector {
    void refresh();
}
