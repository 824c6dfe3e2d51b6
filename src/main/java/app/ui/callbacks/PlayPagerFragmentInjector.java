package app.ui.callbacks;

/**
 * Component contract HiltFragmentB uses to inject one PlayPagerFragment.
 */
public interface PlayPagerFragmentInjector {
    void injectPlayPagerFragment();
}
