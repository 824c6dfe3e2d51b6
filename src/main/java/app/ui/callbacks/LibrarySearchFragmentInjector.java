package app.ui.callbacks;

/**
 * Component contract HiltFragmentFive uses to inject one LibrarySearchFragment.
 */
public interface LibrarySearchFragmentInjector {
    void injectLibrarySearchFragment();
}
